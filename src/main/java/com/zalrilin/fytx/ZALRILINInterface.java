/*
 * Connects the game's shared UnionCommon layer to the UC game SDK. initSDK runs UnionCommon's
 * setup and starts SDK initialisation; only a result code of 0 in that callback registers the
 * logout listener, opens the login screen and creates the floating button, and a later successful
 * login passes the SDK session id to UnionCommon.loginGame. openRecharge turns a coin amount into
 * a payment request, updateLevel reports role details with a per-player creation time kept in
 * SharedPreferences, and GameExit ends the process when the exit callback reports -702. The
 * activity sits in a static field shared by every instance.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZALRILINInterface implements UnionInterface{
    public ZALRILINInterface(Context context){
        // The context must be an Activity or the cast throws ClassCastException; since the field
        // is static, the most recently constructed instance decides which activity all calls use.
        m_activity = (Activity) context;
        
     
        Log.i(Tag, "构造方法");
    }
    private static Activity m_activity;
    final static String Tag = "chibi_uc";
    final static boolean isDebugMode = false; 
	@Override
	public void initSDK() {
		UnionCommon.init(isDebugMode, false, true);
		UnionCommon.setUserCenterState(false, "账号管理");
		initUcSdk();
	}
	// UC game id
	final static int gameId = 0;
	/**
	 * Builds the SDK parameters (pay history, account switching, landscape) and calls initSdk; any
	 * exception thrown by that call is discarded without logging.
	 */
	public void initUcSdk(){
        GameParamInfo gpi = new GameParamInfo();
        gpi.setGameId(gameId);
        gpi.setEnablePayHistory(true);          //支持支付历史查询功能
        gpi.setEnableUserChange(true);          //支持账号切换
        gpi.setOrientation(UCOrientation.LANDSCAPE);  //设置支持的屏幕方向

        try {//UC SDK申请 
            UCGameSdk.defaultSdk().initSdk(m_activity, UCLogLevel.DEBUG, isDebugMode, 
                    gpi,new UCCallbackListener<String>() {//初始化SDK
                @Override
                public void callback(int code, String msg) {
                    Log.i(Tag, "code:"+code+",msg:"+msg);
                    switch (code) {
                    case 0://初始化SDK成功
                        Log.i(Tag, "初始化sdk成功");
                        //设置登出监听
                        try {
                            // The logout listener is registered before login starts so a logout
                            // during the session is reported; a null-listener exception is only
                            // printed.
                            UCGameSdk.defaultSdk().setLogoutNotifyListener(logoutListener);
                            
                        
                        } catch (UCCallbackListenerNullException e) {
                            e.printStackTrace();
                        }
                        openSdk();//打开sdk并且完成登陆操作
                          
                        UCGameSdk.defaultSdk().createFloatButton(m_activity);//创建浮点按钮
                        break;
                    case -100://初始化sdk失败
                        Log.i(Tag, "初始化sdk失败");
                        break;
                    default:
                        break;
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Only logs the logout result: 0 is success, and -2, -10 and -11 are logged as failure, not
     * initialised and not logged in.
     */
    UCCallbackListener<String> logoutListener =new UCCallbackListener<String>() {//退出结果回调
        @Override
        public void callback(int statuscode, String data) {
            switch (statuscode) {
            case 0:
                Log.i(Tag, "登出成功");
                break;
            case -2:
                Log.i(Tag, "登出回调——FAIL");
                break;
            case -10:
                Log.i(Tag, "登出回调——NO_INIT");
                break;
            case -11:
                Log.i(Tag, "登出回调——NO_LOGIN");
                break;
            default:
                Log.i(Tag, "登出回调——default");
                break;
            }
        }
    };
    
public void openSdk(){//登陆接口
        
        
        try {
            // On code 0 the session id from getSid goes to UnionCommon.loginGame with empty
            // strings for the other two arguments, and showFloatButton is called with 100 and 200;
            // other codes are only logged.
            UCGameSdk.defaultSdk().login(new UCCallbackListener<String>() {//登陆界面回调
                @Override
                public void callback(int code, String msg) {
                    switch (code) {
                    case 0:
                        Log.i(Tag, "登录成功");
                        String sid = UCGameSdk.defaultSdk().getSid();
                        
                        
                        UnionCommon.loginGame("", sid, "");
                        

                        UCGameSdk.defaultSdk().showFloatButton(m_activity, 100, 200);
                        break;

                    case -600:
                        Log.i(Tag, "登录界面关闭");
                        break;
                    case -10:
                        Log.i(Tag, "没有初始化就进行登录操作");
                        break;
                    case -11:
                        Log.i(Tag, "未登录成功");
                        break;
                    default:
                        Log.i(Tag, "登出回调——default");
                        break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    
	@Override
	public void openLogin() {
	}

	@Override
	public void openRecharge(final String extrainfo) {
        // parseInt runs outside any try, so a non-numeric extrainfo throws NumberFormatException
        // to the caller; amounts under 10 show a toast and stop.
        final int money = Integer.parseInt(extrainfo);
        if(money<10)
        {
            Toast.makeText(m_activity, "至少充值10金币", 10).show();
            return;
        }
		
        // Payment starts on the UI thread; exceptions from building or sending the request are
        // swallowed, and the pay callback only logs codes -500, 0 and -10.
        m_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
            PaymentInfo pInfo = new PaymentInfo();//构造充值信息对象
            // Coins are divided by 10 with integer division, so 55 coins request 5, and 9 never
            // gets here because of the check above.
            pInfo.setAmount(money/10);             //设置充值的金额
            pInfo.setNotifyUrl(noticeUrl); 	//设置服务器端支付通知地址
            // The pass-through value joins server and player ids with an underscore, e.g. server 3
            // and player 1001 give 3_1001.
            pInfo.setCustomInfo(UnionCommon.serverId + "_"+ UnionCommon.playerId); //设置透传参数
            
                UCGameSdk.defaultSdk().pay(pInfo, new UCCallbackListener<OrderInfo>() {//充值回调结果
                @Override
                public void callback(int statudcode, OrderInfo orderinfo) {//statudcode 充值结果码
                    switch (statudcode) {
                    case -500://用户退出充值界面
                        Log.i(Tag, "用户退出充值界面");
                        break;
                    case 0://订单生成成功
                        Log.i(Tag, "订单生成成功");
                        break;
                    case -10:
                        Log.i(Tag, "没有初始化就进行调用");
                        break;
                    }
                }
            });
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public void failLogin(int status, String prompt) {
	}

	@Override
	public void reqLogin(String account, String password) {
	}

	@Override
	public void reqRegist(String account, String password) {
	}

	@Override
	public void openWindows(int id) {
	}

	@Override
	public String conveyText(String text) {
		return null;
	}

	@Override
	public void cardRecharge(int id, byte type, int amount, String cardId, String cardPs,
			String linkId) {
	}

	@Override
	public void cardRecharge(int id, byte type, int amount) {
	}

	@Override
	public void ServerLogin(int sid) {
	}
	
	@Override
	public void receiveMsg(String msg) {
		Log.e(Tag, "receiveMsg::" + msg);
		// Parses msg as a JSON object whose _data string holds a JSON array; malformed input
		// throws inside the try and is ignored.
		try {
			JSONObject joLoginData = new JSONObject(msg);
			String sData = joLoginData.getString("_data");

			JSONArray jsDatas = new JSONArray(sData);
			jsDatas.getInt(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void closeLogin() {
	}
	
	@Override
	public void rechargeReceive(boolean result, String message) {
		
	}
	
	@Override
	public void takeHeartbeat(int state, String Result) {
	}

	static final String noticeUrl = "http://game.server.example/service/confirm/uc";
	@Override
	public String getNickName() {
		return null;
	}
	@Override
	public void GameExit() {
        try {
            // The exit callback ends the process with System.exit only for status -702; every
            // other status is just logged and the game keeps running.
            UCGameSdk.defaultSdk().exitSDK(m_activity, new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String data) {
                    Log.i(Tag, "statuscode="+statuscode);
                    if (statuscode == -702) {
                        // 退出SDK，游戏需要做同样的处理
                        System.exit(0);//结束游戏的进程
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {// 回调监听为空
            e.printStackTrace();
        } catch (UCMissActivityException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void updateNickName(String nickName, int type) {
	    // Type 1 sets the static isFirstCreate flag; other types leave it as it was.
	    if(type==1)
	        isFirstCreate = true;
	}
	static boolean isFirstCreate = false;
	@Override

	public void updateLevel(short level) { 
	    sendPlayerInfo();
	    Log.i(Tag, "updateLevel:UnionCommon.serverTimeStamp="+UnionCommon.serverTimeStamp);
	

	}
	static long createrPlayerTime = 0;
    public void sendPlayerInfo(){
        // A stored creation time above 0 is reused; otherwise UnionCommon.serverTimeStamp is
        // parsed and saved, so later reports for the same server and player keep the first value.
        // The parse sits outside the try, so a non-numeric timestamp throws to updateLevel's
        // caller.
        if(getPlayerCreateTime()>0)
        {
            createrPlayerTime = getPlayerCreateTime();
        }
        else
        {
            createrPlayerTime = Long.parseLong(UnionCommon.serverTimeStamp);
         
            savePlayerCreateTime(createrPlayerTime);
        }
        
        try {
        
            JSONObject jsonExData = new JSONObject();
            //*****roleId ：游戏角色ID*****
            jsonExData.put("roleId", UnionCommon.playerId); 
            //*****roleName ：游戏角色名*****
            jsonExData.put("roleName", UnionCommon.playerName);
            //*****roleLevel ：游戏角色等级*****
            jsonExData.put("roleLevel", UnionCommon.playerLeverl);
            //*****zoneId ：所在游戏区服ID*****
            jsonExData.put("zoneId", UnionCommon.serverId);
            //*****zoneName ：所在游戏区服名称*****
            jsonExData.put("zoneName", UnionCommon.serverName);
            //*****roleCTime ：角色创建时间*****

            jsonExData.put("roleCTime", createrPlayerTime);
            Log.i(Tag, "createrPlayerTime="+createrPlayerTime);
            // The role data is submitted under the name loginGameRole; any failure while building
            // or sending it is swallowed.
            UCGameSdk.defaultSdk().submitExtendData("loginGameRole",jsonExData);
        } catch (Exception e) {

        }
    }
    public void savePlayerCreateTime(long createTime) {
        SharedPreferences sharedPreferences = m_activity.getSharedPreferences(
            "createTimes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // One entry per server and player, e.g. server 3 and player 1001 give key
        // sid_3player_1001; commit writes synchronously.
        String key = "sid_"+UnionCommon.serverId+"player_"+UnionCommon.playerId;
        Log.i(Tag, "createTime="+createTime);
        editor.putLong(key, createTime);
        editor.commit();
    }
    public long getPlayerCreateTime(){
        SharedPreferences sharedPreferences = m_activity.getSharedPreferences(
            "createTimes", Context.MODE_PRIVATE);
        String key = "sid_"+UnionCommon.serverId+"player_"+UnionCommon.playerId;
        // A missing key yields 0, which sendPlayerInfo treats as no stored time.
        return sharedPreferences.getLong(key, 0);
    }
}
