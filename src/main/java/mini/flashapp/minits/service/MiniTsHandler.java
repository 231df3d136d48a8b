/*
 * Runs the native traffic server on its own thread and stops it again. run reads the config path
 * from SystemRepository and passes it to the native startMiniTs, together with a start flag and
 * fixed arguments. terminate calls the native stop and then sends one test HTTP request through a
 * local proxy. Both paths share the flag field. terminate sets it to the stop value so that a
 * second call does nothing, and run turns any value above the first-start value into the
 * other-start value.
 */
package mini.flashapp.minits.service;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import mini.flashapp.util.Utils;
import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;

/**
 * *执行/停止minits服务
 */
public class MiniTsHandler extends Thread {

    private Context context;
    private static int SERVER_FLAG_FIRST_START = 3;   //第一次启动minits
    private static int SERVER_FLAG_STOP = 4;          //停止minits
    private static int SERVER_FLAG_OTHER_START = 5;   //非minits第一次启动
    /**
     * Starts at 3. Only run and terminate change it, to 5 and 4 respectively.
     */
    private int flag = SERVER_FLAG_FIRST_START;       //Mini Server flag

    public MiniTsHandler(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        try {
            //获取配置文件路径
            SystemRepository systemRepository = SystemRepository.getInstance();

            String miniTsConfigFile = systemRepository.getMinitsConfig();

            if (Utils.isEmpty(miniTsConfigFile)) {
                throw new Exception("MiniTs Config File is null");
            }
            //启动
            if (flag > SERVER_FLAG_FIRST_START) {
                flag = SERVER_FLAG_OTHER_START;
            }
            startMiniTs(flag, "miniTrafficServer", "-c", miniTsConfigFile);
        } catch (Exception e) {
            // Any failure, including an empty config path, is only logged, and the thread then
            // ends without starting the server.
            Log.e("miniTrafficServer", e.getMessage() == null ? "" : e.getMessage());
        }
    }


    /**
     * 停止minits服务
     */
    public void terminate() {
        if (flag != SERVER_FLAG_STOP) {
            flag = SERVER_FLAG_STOP;
            stopMiniTs();
            new Thread() {
                @Override
                public void run() {

                    try {
                        URL url = new URL("http://www.baidu.com/img/bd_logo1.png");
                        InetSocketAddress inetsock = InetSocketAddress
                                .createUnresolved("0.0.0.0", 8000);// 经由本地代理发送请求
                        Proxy proxy = new Proxy(Proxy.Type.HTTP, inetsock);
                        HttpURLConnection con = (HttpURLConnection) url
                                .openConnection(proxy);
                        con.setConnectTimeout(1000);
                        con.setReadTimeout(1000);
                        Log.d("MiniTsHandler terminate", con.getResponseCode() + "");
                    } catch (Exception e) {
                        Log.d("MiniTsHandler terminate", "err");
                    }
                }
            }.start();
        }
    }

    /**
     * 启动miniTs服务
     */
    private native void startMiniTs(int fflag, String name, String other, String conf);

    /**
     * 停止miniTs服务
     */
    private native void stopMiniTs();

}
