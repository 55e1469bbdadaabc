/*
 * Robolectric tests of the purchase screen, each started by an intent that carries the item id and
 * a payment code. Codes 1 to 3 show the operator view with that operator's logo. Codes 0 and 5
 * with a network show the online view and its channel buttons. A negative code without a network
 * cancels at once and shows a notice. Purchase, channel choice, close, the back key and redeem
 * codes are checked by the result code and extras the activity finishes with. The last test maps
 * SIM operator codes to payment codes.
 */
package com.evtetec.chukong.WMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.cocos2dx.PBInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

    /**
     * Without a network, clears the active network before the activity is built, so the screen
     * sees no connection from its first check.
     */
    private static PurchaseList start(String item, int payment, boolean network) {
        if (!network) {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseList.class)
                .putExtra("purchase_type", item).putExtra("payment", payment);
        return Robolectric.buildActivity(PurchaseList.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A payment of 0 skips the extra check, for results that carry no payment.
     */
    private static void assertResult(Activity activity, int code, int payment) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        if (payment != 0) {
            assertEquals(payment, shadowOf(activity).getResultIntent().getIntExtra("payment", 0));
        }
    }

    @Test
    public void operatorViewShowsItemAndLogoAndPurchaseReturnsTheExtras() {
        // Logos are indexed by payment code minus one, so codes 1, 2 and 3 pick the first, second
        // and third logo.
        int[] logos = {R.drawable.p_logo_cmcc, R.drawable.p_logo_cn, R.drawable.p_logo_ui};
        for (int payment = 1; payment <= 3; payment++) {
            PurchaseList activity = start("2206674", payment, true);
            ImageView logo = activity.findViewById(R.id.p_operator_img);
            assertEquals(logos[payment - 1], shadowOf(logo.getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.p_more).getVisibility());
            assertTrue(text(activity, R.id.p_item_info).contains("解锁单章节"));
            // The cost field and the purchase button's text both carry the item's price: 2 for
            // this item and 4 for item 2200000 below.
            assertTrue(text(activity, R.id.p_item_cost_tv).contains("2"));
            assertTrue(text(activity, R.id.p_purchase).matches(".*2.*解锁单章节.*"));
            activity.findViewById(R.id.p_purchase).performClick();
            assertResult(activity, Activity.RESULT_OK, payment);
            assertEquals("2206674", shadowOf(activity).getResultIntent().getStringExtra("purchase_type"));
        }
        PurchaseList full = start("2200000", 1, false);
        assertTrue(text(full, R.id.p_item_info).contains("激活正式版"));
        assertTrue(text(full, R.id.p_purchase).matches(".*4.*激活正式版.*"));
        // Without a network, the button that leads to the online view is hidden.
        assertEquals(View.GONE, full.findViewById(R.id.p_more).getVisibility());
    }

    @Test
    public void onlineChoiceSetsThePaymentOfEachChannel() {
        int[] buttons = {R.id.pm_btn_yeepay_1, R.id.pm_btn_yeepay_2, R.id.pm_btn_yeepay_3, R.id.pm_btn_alipay};
        // Each channel button finishes with its own payment code, paired by index with the buttons
        // above.
        int[] payments = {31, 63, 47, 4};
        for (int i = 0; i < buttons.length; i++) {
            PurchaseList activity = start("2200000", 0, true);
            // Opened directly in the online view, there is no operator view to go back to, so the
            // back button is invisible.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.pm_back).getVisibility());
            assertTrue(text(activity, R.id.pm_info_tv).matches(".*4.*激活正式版.*"));
            activity.findViewById(buttons[i]).performClick();
            assertResult(activity, Activity.RESULT_OK, payments[i]);
        }
        PurchaseList operator = start("2200000", 2, true);
        operator.findViewById(R.id.p_more).performClick();
        // Switching to the online view replaces the content, so the operator view's purchase
        // button is gone until back restores it without finishing.
        assertNull(operator.findViewById(R.id.p_purchase));
        operator.findViewById(R.id.pm_back).performClick();
        assertFalse(operator.isFinishing());
        assertTrue(operator.findViewById(R.id.p_purchase).isShown());
    }

    @Test
    public void closeBackAndNoWayToPayCancel() {
        PurchaseList operator = start("2200000", 1, true);
        operator.findViewById(R.id.p_close).performClick();
        assertResult(operator, Activity.RESULT_CANCELED, 0);

        PurchaseList online = start("2200000", 5, true);
        online.findViewById(R.id.pm_close).performClick();
        assertResult(online, Activity.RESULT_CANCELED, 0);

        PurchaseList key = start("2200000", 3, true);
        // Calls onKeyDown directly with a back-key event, which must cancel just as close does.
        key.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult(key, Activity.RESULT_CANCELED, 0);

        // A negative payment with no network cancels during setup and shows the cannot-pay notice.
        PurchaseList offline = start("2200000", -1, false);
        assertResult(offline, Activity.RESULT_CANCELED, 0);
        assertEquals("无法支付，请确认网络连接或sim卡插入正常！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the code into the latest dialog, presses its positive button and idles the main looper
     * so that any toast is posted, then returns the latest toast, or null if there is none.
     */
    private static String redeem(PurchaseList activity, String code) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getWindow().findViewById(R.id.dialog_edittext)).setText(code);
        dialog.getWindow().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemCodeEndsThePurchaseOnlyForThisItem() {
        PBInstance.registerRedeemCode("FULL-99", 99);
        PurchaseList activity = start("2200000", 0, true);
        activity.findViewById(R.id.pm_btn_exchange).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Blank input shows no toast.
        assertNull(redeem(activity, "   "));
        assertEquals("兑换失败，兑换码已失效或兑换码输入错误！", redeem(activity, "NOT-A-CODE"));
        assertFalse(activity.isFinishing());
        // A code registered with 99 redeems item 2200000 and finishes with RESULT_OK and
        // exchange_result 1.
        assertEquals("恭喜 兑换成功!已激活正式版！", redeem(activity, "FULL-99"));
        assertResult(activity, Activity.RESULT_OK, 0);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("exchange_result", 0));

        PBInstance.registerRedeemCode("CHAPTER-199", 199);
        PurchaseList chapter = start("2206674", 0, true);
        chapter.findViewById(R.id.pm_btn_exchange).performClick();
        assertEquals("恭喜 兑换成功!关卡已经解锁！", redeem(chapter, "CHAPTER-199"));
        assertTrue(chapter.isFinishing());

        // A valid code registered with 199 is refused on item 2200000 as belonging to another
        // item, and the screen stays open.
        PBInstance.registerRedeemCode("CHAPTER-ONLY", 199);
        PurchaseList other = start("2200000", 0, true);
        other.findViewById(R.id.pm_btn_exchange).performClick();
        assertEquals("兑换失败，非本计费点兑换码！", redeem(other, "CHAPTER-ONLY"));
        assertFalse(other.isFinishing());
    }

    @Test
    public void simOperatorMapsEachOperatorCode() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each operator code expects the payment at the same index; an empty code gives -1, and a
        // code outside the listed ones gives -2.
        String[] operators = {"46000", "46002", "46003", "46001", "", "31026"};
        int[] payments = {1, 1, 2, 3, -1, -2};
        for (int i = 0; i < operators.length; i++) {
            shadowOf(phone).setSimOperator(operators[i]);
            assertEquals(operators[i], payments[i], SIMOperator.getSIMOperator(app));
        }
    }
}
