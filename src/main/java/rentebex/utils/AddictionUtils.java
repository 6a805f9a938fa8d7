/*
 * Enforces play-time and spending limits for users under 18, using the age reported by ZSDK.
 * start() checks once, then re-runs cheakCanPlay every minute on a Handler until a check fails.
 * cheakCanPlay asks isCanPlay for the time window and, when it is closed, shows a blocking alert
 * through stopPlay whose confirm button closes the SDK. cheakCanBuy is called on its own with the
 * month's spent total and a new amount. The static stopAlert makes sure only one stop alert is
 * open at a time.
 */
package rentebex.utils;

import android.os.Handler;

import java.util.Calendar;
import java.util.Date;

import rentebex.ZSDK;
import rentebex.dialog.Alert;
import rentebex.events.AlertListener;

public class AddictionUtils {

    private static Handler _handler;
    private static Runnable _run;

    public static Alert stopAlert;

    /**
     * Runs one check at once, then schedules the repeating check; new Handler() binds to the
     * calling thread's Looper, so this must be called on a thread that has one, such as the main
     * thread.
     */
    public static void start(){
        SDKLog.error("防沉迷管控");
        cheakCanPlay();
        final int millis = 60*1000;
        _handler = new Handler();
        _run = new Runnable() {
            @Override
            public void run() {
                Boolean has = cheakCanPlay();
                // When play is no longer allowed, the loop stops rescheduling itself and drops the
                // handler and runnable.
                if(!has){
                    _handler.removeCallbacks(_run);
                    _run = null;
                    _handler = null;
                    return;
                }
                _handler.postDelayed(_run,millis);
            }
        };
        _handler.postDelayed(_run,millis);
    }

    /**
     * Adults always pass; otherwise only code 0 from isCanPlay passes, code 5 also raises the exit
     * alert, and any other code fails without an alert.
     */
    public static Boolean cheakCanPlay(){
        int age = ZSDK.getInstance().getAuthenticationAge();
        if(age>=18){
            return true;
        }
        int canplay = isCanPlay();
        switch (canplay){
            case 0:
                return true;
            case 5:
                stopPlay("温馨提示","根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您未满18周岁，非周五、周六、周日和法定节假日20时至21时，无法进行游戏，请您合理安排时间。");
                return false;
            default:
                return false;
        }
    }

    public static void clearAllAlert(){
        if(stopAlert!=null){
            stopAlert.dismiss();
            stopAlert=null;
        }
    }

    public static void stopPlay(String title,String msg){
        clearAllAlert();
        stopAlert = Alert.show(title, msg, "确认并退出游戏", null, new AlertListener() {
            @Override
            public Boolean onOk(Alert dialog) {
                ZSDK.getInstance().close();
                return true;
            }

            @Override
            public Boolean onCannel(Alert dialog) {
                return true;
            }
        });
    }

    /**
     * Returns 0 when play is allowed and 5 when it is not: adults get 0, and minors get 0 only
     * between 20:00 and 21:00 on Friday, Saturday or Sunday.
     */
    public static int isCanPlay(){
        int age = ZSDK.getInstance().getAuthenticationAge();
        if(age>=18){
            return 0;
        }

        if(!DateUtils.isCurrentInTimeScope(20,0,21,0)){
            return 5;
        }

        Date date = new Date(System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday, 5
        // for Friday and 6 for Saturday, the three days matched below.
        int day = calendar.get(Calendar.DAY_OF_WEEK)-1;

        if(day<0){
            day = 0;
        }

        switch (day){
            case 5:case 6:case 0:
                return 0;
            default:
                return 5;
        }

    }

    /**
     * Unauthenticated users can never buy. The monthly cap is 200 at ages 8 to 15 and 400 at 16
     * and 17; under 8 it stays 0, so any monthTotal of 0 or more is refused with the under-8
     * alert. Example: age 12, monthTotal 150, newTotal 60 passes the cap check but is refused
     * because 60 >= 50.
     */
    public static Boolean cheakCanBuy(int monthTotal,int newTotal){
        if(!ZSDK.getInstance().getIsAuthenticate()){
            SDKLog.log("未完成实名认证");
            return false;
        }
        int age = ZSDK.getInstance().getAuthenticationAge();
        SDKLog.log("当前用户年龄："+age);
        SDKLog.log("当月用户支付总金额："+monthTotal);
        if(age>=18){
            return true;
        }

        int max = 0;
        if(age>=8 &&  age<16){
            max = 200;
        }else if(age>=16 && age<18){
            max = 400;
        }
        if(monthTotal>=max){
            switch (max){
                case 400:
                    Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满18周岁，本月充值已累计400元，暂无法提供充值服务。");
                    break;
                case 200:
                    Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满16周岁，本月充值已累计200元，暂无法提供充值服务。");
                    break;
                case 0:
                    Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满8周岁，暂无法提供充值服务。");
                    break;
            }
            return false;
        }
        if(age<8){
            return false;
        }else if(age>=8 && age<16){
            if(newTotal>=50){
                Alert.show("温馨提示","8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
                return false;
            }
        }else if(age>=16 && age <18){
            if(newTotal>=100){
                Alert.show("温馨提示","16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
                return false;
            }
        }
        return true;
    }
}
