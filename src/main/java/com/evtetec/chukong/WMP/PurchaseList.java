/*
 * Lets the user confirm an operator payment or pick another payment way for one item, then returns
 * the choice to the caller through setResult. onCreate reads the item id and payment code from the
 * extras and shows either the operator screen (codes 1–3) or the screen of other payment buttons.
 * Both screens share one click listener and one Intent/Bundle pair, which each exit path fills and
 * returns. A redeem-code dialog sends the code to PBInstance and turns the listener's outcome into
 * a Handler message for a toast. A code that matches the item also ends the activity with
 * RESULT_OK.
 */
package com.evtetec.chukong.WMP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBRedeemListener;

public class PurchaseList extends Activity implements Configuration{
	
	/**
	 * Item id from the "purchase_type" extra; only "2200000" and "2206674" get a description and
	 * cost in customInfo, and the redeem check compares against the same two ids.
	 */
	private String itemID;
	private String itemInfo;
	/**
	 * Payment code from the caller; it picks the first screen and the operator logo. The other
	 * payment buttons overwrite it in the bundle, not in this field.
	 */
	private int payment;
	/**
	 * Price shown on both screens; stays 0, with itemInfo null, when itemID matches neither known
	 * id.
	 */
	private int cost;
	
	/**
	 * Read once in onCreate and not refreshed if connectivity changes while the activity is open.
	 */
	private boolean isNetworkAvailable;
	private boolean isSMS;
	
	/**
	 * The launching Intent and its extras, reused as the result: edits made to bundle in the
	 * listener are put back into this intent with putExtras before each setResult.
	 */
	private Intent intent;
	private Bundle bundle;
	private AlertDialog exchangeDialog;
	private EditText exchangeET;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isNetworkAvailable = HTTPMethod.networkAvailable(this);	
		intent = getIntent();
		bundle = getIntent().getExtras();
		
	    itemID = bundle.getString("purchase_type");
	    payment = bundle.getInt("payment");	
	    
	    // Only a warning here: an SMS payment can still go ahead offline, and the "more" button is
	    // hidden later instead.
	    if(!isNetworkAvailable){
	    		Toast.makeText(this, "网络异常，无法使用更多支付方式", Toast.LENGTH_SHORT).show();
	    }
	    
	    customInfo();
	    
	    // payments 1, 2 and 3 are the operator (SMS) payments
	    isSMS = (payment==1)||(payment==2)||(payment==3);
	    
	    // A non-SMS payment needs the network screen; with neither available the activity ends at
	    // once as cancelled.
	    if(isSMS){
			customPurchaseViews();
		} else if(isNetworkAvailable) {
			customChooseView();
		} else{
			Toast.makeText(this, "无法支付，请确认网络连接或sim卡插入正常！", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED,intent);
	        finish();
		}
    }
    
    /**
     * Sets itemInfo and cost from itemID; any other id leaves both at their defaults. Must run
     * before either screen is built, since both format these values.
     */
    public void customInfo(){
    		if(itemID.equals("2200000")){
        		itemInfo = "激活正式版";
        		cost = 4;
    		} else if(itemID.equals("2206674")) {
        		itemInfo = "解锁单章节";
        		cost = 2;
    		}
    }
    
    /**
     * The layout's own texts are used as format templates and filled with itemInfo or cost. The
     * confirm button's template takes cost, then itemInfo, so for "2200000" it gets 4 and that
     * item's description.
     */
    public void customPurchaseViews(){

        setContentView(R.layout.purchase_operator);
        
        ImageView oper_IV = (ImageView) findViewById(R.id.p_operator_img);
        ImageButton close_btn = (ImageButton)findViewById(R.id.p_close);
        Button confirmPurchase_btn = (Button)findViewById(R.id.p_purchase);
        Button more_btn = (Button)findViewById(R.id.p_more);
        
        TextView item_info = (TextView)findViewById(R.id.p_item_info);
        TextView item_info2 = (TextView)findViewById(R.id.p_item_tv);
        TextView cost_info = (TextView)findViewById(R.id.p_item_cost_tv);
        
        // Offline, the other payment screen cannot be reached from the operator screen.
        if(!isNetworkAvailable){
	    		more_btn.setVisibility(View.GONE);
	    }
        
        item_info.setText(String.format(item_info.getText().toString(), itemInfo));
        item_info2.setText(String.format(item_info2.getText().toString(), itemInfo));
        cost_info.setText(String.format(cost_info.getText().toString(), cost));
        confirmPurchase_btn.setText(String.format(confirmPurchase_btn.getText().toString(), cost,itemInfo));
        
        // Payment 1 keeps the layout's default logo.
        if(payment == 2){
    			oper_IV.setImageResource(R.drawable.p_logo_cn);
        }else if(payment == 3){
    			oper_IV.setImageResource(R.drawable.p_logo_ui);
        }
        
        confirmPurchase_btn.setOnClickListener(mListener);
        close_btn.setOnClickListener(mListener);
        more_btn.setOnClickListener(mListener);
    }
    
    /**
     * Reached from onCreate or from the "more" button. Each switch between screens calls
     * setContentView again, so views and listeners are rebuilt from the layout every time.
     */
    public void customChooseView(){
    		setContentView(R.layout.purchase_more);
		
		ImageButton back_btn = (ImageButton)findViewById(R.id.pm_back);
		ImageButton close_btn = (ImageButton)findViewById(R.id.pm_close);
	
		TextView itemInfo_TV = (TextView)findViewById(R.id.pm_info_tv);
		
		Button exchange_btn = (Button)findViewById(R.id.pm_btn_exchange);
		Button yeepay1_btn = (Button)findViewById(R.id.pm_btn_yeepay_1);
		Button yeepay2_btn = (Button)findViewById(R.id.pm_btn_yeepay_2);
		Button yeepay3_btn = (Button)findViewById(R.id.pm_btn_yeepay_3);
		Button alipay_btn = (Button)findViewById(R.id.pm_btn_alipay);
		
		// Back only returns to the operator screen, so it is hidden when there is none.
		if(isSMS){
			back_btn.setOnClickListener(mListener);
		} else{
			back_btn.setVisibility(View.INVISIBLE);
		}
		close_btn.setOnClickListener(mListener);
		exchange_btn.setOnClickListener(mListener);
		yeepay1_btn.setOnClickListener(mListener);
		yeepay2_btn.setOnClickListener(mListener);
		yeepay3_btn.setOnClickListener(mListener);
		alipay_btn.setOnClickListener(mListener);
		
		itemInfo_TV.setText(String.format(itemInfo_TV.getText().toString(), cost, itemInfo));
    }

    /**
     * Shared by both screens; only ids from the screen currently shown can arrive. Each finishing
     * branch sets a result before finish, so the caller always receives one.
     */
    private View.OnClickListener mListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	        case R.id.p_purchase:
	        		// Confirm returns the extras unchanged, so the caller sees the original
	        		// payment code.
	        		intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
	            finish();
	            break;
	        case R.id.p_close:
	        		setResult(RESULT_CANCELED,intent);
                finish();
                break;
	        case R.id.p_more:
	        		customChooseView();
	        		break;
	        case R.id.pm_back:
				if(!isSMS){
					setResult(RESULT_CANCELED,intent);
	                finish();
				} else{
					customPurchaseViews();
				}
				break;
	        case R.id.pm_close:
	        		setResult(RESULT_CANCELED,intent);
                finish();
	        	break;
	        // Each of these buttons replaces "payment" with its own code before returning OK; the
	        // caller interprets the code.
	        case R.id.pm_btn_yeepay_1:
	        		bundle.putInt("payment", 31);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK,intent);
                finish();
	        	break;
	        case R.id.pm_btn_yeepay_2:
	        		bundle.putInt("payment", 63);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK,intent);
	            finish();
	        	break;
	        case R.id.pm_btn_yeepay_3:
	        		bundle.putInt("payment", 47);
	        		intent.putExtras(bundle);
	        		setResult(RESULT_OK,intent);
	            finish();
	        	break;
	        case R.id.pm_btn_alipay:
		        bundle.putInt("payment", 4);
		        intent.putExtras(bundle);
		        setResult(RESULT_OK,intent);
		        finish();
	        	break;
	        case R.id.pm_btn_exchange:
	        		showExchangeDialog();
	        		break;
	        
	    }
			
		}
    };

    /**
     * The dialog is shown first, then its window content is replaced with a fresh inflation of
     * custom_dialog, so the widgets looked up below come from the window, not from the view passed
     * to setView.
     */
    @SuppressWarnings("deprecation")
	public void showExchangeDialog(){

		exchangeDialog = new AlertDialog.Builder(this).create();
		
		exchangeDialog.setView(getLayoutInflater().inflate(R.layout.custom_dialog, null));
		exchangeDialog.show();
		Window win = exchangeDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		win.setContentView(getLayoutInflater().inflate(R.layout.custom_dialog, null));
		TextView message = (TextView)win.findViewById(R.id.message);
		exchangeET = (EditText)win.findViewById(R.id.dialog_edittext);
		Button confirm_btn = (Button)win.findViewById(R.id.positiveButton);
		Button abort_btn = (Button)win.findViewById(R.id.negativeButton);
		message.setText(String.format("请输入[%s]兑换码", itemInfo));
		exchangeET.setVisibility(View.VISIBLE);
		confirm_btn.setText("确定");

		confirm_btn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				// Blank or whitespace-only input does nothing, and the dialog stays open.
				if(!exchangeET.getText().toString().trim().equals("")){
					
				// Redeem is switched on before each request.
				PBInstance.setIsRedeemEnabled(true);   
				PBInstance.redeemWithCode(exchangeET.getText().toString().trim(), new PBRedeemListener() {
					
					@Override
					public void RedeemSuccess(int paramInt) {

						// The listener's number is compared as text, and it must pair with the
						// item: "2200000" with 99, "2206674" with 199. Anything else, including a
						// valid code for the other item, gives message 3 and keeps the activity
						// open.
						String myexChangeCode=paramInt+"";
						Log.d("save",paramInt+"   &   "+itemID);
						Log.d("purchase","RedeemSuccess");
						
						// the redeemed code must match the item being purchased
						if(itemID.equals("2200000")&&myexChangeCode.equals("99")){
							Log.d("purchase","0");
							// The toast goes through the handler, so it runs on the main-thread
							// looper the handler was bound to, whichever thread calls the
							// listener.
							Message message= new Message();
							message.arg1=0;
							redeemResultHandler.sendMessage(message);
							exchangeSuccess();							
						}else if(itemID.equals("2206674")&&myexChangeCode.equals("199")){
							Log.d("purchase","1");
							Message message= new Message();
							message.arg1=1;
							redeemResultHandler.sendMessage(message);
							exchangeSuccess();
						}else{
							Log.d("purchase","3");
							Message message= new Message();
							message.arg1=3;
							redeemResultHandler.sendMessage(message);
						}
						
					}
					
					@Override
					public void RedeemFailed(int errorCode, String errorMessage) {

						Log.d("purchase",errorMessage);
						// The error text travels in obj, but the handler shows a fixed message for
						// arg1 2.
						Message message= new Message();
						message.arg1=2;
						message.obj=errorMessage;
						redeemResultHandler.sendMessage(message);
					}
				});	
				
			}
		}});
		
		abort_btn.setText("取消");

		abort_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
							
				exchangeDialog.dismiss();
				
			}
		});
		
		// Back and outside touches do not close it; only the cancel button does.
		exchangeDialog.setCancelable(false);
    }
    
    /**
     * Adds "exchange_result" = 1 next to the unchanged "payment" extra and ends with RESULT_OK.
     */
    public void exchangeSuccess(){
    		
        bundle.putInt("exchange_result", 1);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * arg1 picks the toast: 0 and 1 are the two item-specific successes, 2 is a failed redeem and
     * 3 is a code for the other item. Other values show nothing.
     */
    private Handler redeemResultHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            switch (msg.arg1){
        			case 0:
            			Toast.makeText(PurchaseList.this, "恭喜 兑换成功!已激活正式版！", Toast.LENGTH_SHORT).show(); 
        				break;
        			case 1:
        				Toast.makeText(PurchaseList.this, "恭喜 兑换成功!关卡已经解锁！", Toast.LENGTH_SHORT).show();
            			break;
        			case 2:
        				Toast.makeText(PurchaseList.this, "兑换失败，兑换码已失效或兑换码输入错误！", Toast.LENGTH_SHORT).show();
            			break;
        			case 3:
        				Toast.makeText(PurchaseList.this, "兑换失败，非本计费点兑换码！", Toast.LENGTH_SHORT).show();
            			break;
            }
         } 
        }; 
        
     
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		  // Back finishes as cancelled. The method returns false for every key, back included, so
		  // no event is marked as consumed.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  setResult(RESULT_CANCELED,intent);
	          finish();
		  }
		  return false;
	}
 

}
