package mini.flashapp.vpn.android.flashid.service.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mini.flashapp.vpn.android.common.utils.ThreadedSerialExecutor;
import mini.valvizo.app.MiniServer;
import mini.valvizo.vpn.android.flashid.service.proxy.TcpProxyServer;
import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;
import mini.valvizo.vpn.android.flashid.utils.NetworkLock;
import mini.valvizo.vpn.android.flashid.utils.NetworkUtils;

/**
 * 本地VPN：从 tun 读出应用的 IP 包，TCP 包改写地址后交给本机的 TcpProxyServer (10.25.1.1:1337)，
 * 由它直连或经加速代理转发；UDP 包 (DNS 等) 用受保护的 socket 直接转发。连接、断开和 MiniTsService
 * 一样排在一个串行线程上执行。
 */
public class LocalVpnService extends VpnService {
    /** Wi-Fi 下是否也走加速代理 */
    public static boolean ACTIVATE_PROXY_ON_WIFI = false;

    private static final byte[] VPN_IP = {10, 25, 1, 1};   // 10.25.1.1，TcpProxyServer 监听的地址
    private static final int PROXY_PORT = 1337;
    private static final int MTU = 1500;

    private static String BROADCAST_NAME = "";
    private static LocalVpnService instance;

    private Executor actionsExecutor = new ThreadedSerialExecutor();
    private ExecutorService udpExecutor;
    private volatile ParcelFileDescriptor vpnInterface;
    private TcpProxyServer tcpProxyServer;
    private Thread tunnelThread;

    /**
     * 广播 BROADCAST_NAME，带 is_vpn_connected；名字是静态的，最后一次 startVpn 给的为准
     */
    public static void startVpn(Context context, String BROADCAST_NAME) {
        LocalVpnService.BROADCAST_NAME = BROADCAST_NAME;
        Intent intent = new Intent(context, LocalVpnService.class);
        intent.setAction("VPN_START");
        context.getApplicationContext().startService(intent);
    }

    public static void stopVpn(Context context) {
        // 服务没在运行就没有可停的
        if (instance != null) {
            Intent intent = new Intent(context, LocalVpnService.class);
            intent.setAction("VPN_STOP");
            context.getApplicationContext().startService(intent);
        }
    }

    /**
     * 用户还没允许本应用建立VPN时返回系统的授权界面，已允许时返回 null
     */
    public static Intent getPrepareVpnIntent(Context context) {
        return VpnService.prepare(context);
    }

    public static boolean isConnected() {
        return instance != null && instance.vpnInterface != null;
    }

    /**
     * 让这个 socket 绕过VPN (否则代理发往远端的包又回到 tun)
     */
    public static boolean protectSocket(Socket socket) {
        return instance != null && instance.protect(socket);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWifiState();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SystemRepository (TcpProxyServer 读代理地址) 用的是 MiniServer 的 context
        MiniServer.getInstance(getApplicationContext());
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String cmd = intent.getAction();
            if ("VPN_START".equals(cmd)) {
                actionsExecutor.execute(new Runnable() {
                    public void run() {
                        connectBlocking();
                    }
                });
            } else if ("VPN_STOP".equals(cmd)) {
                disconnect();
            }
        }
        return START_NOT_STICKY;
    }

    private void updateWifiState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkUtils.setWifi(wifi != null && wifi.isConnected());
    }

    private void connectBlocking() {
        if (vpnInterface != null) {
            return;
        }
        try {
            updateWifiState();
            Builder builder = new Builder();
            builder.setSession(getApplicationInfo().loadLabel(getPackageManager()).toString());
            builder.setMtu(MTU);
            builder.addAddress(InetAddress.getByAddress(VPN_IP), 32);
            builder.addRoute(InetAddress.getByAddress(new byte[4]), 0);
            // 没有 tun 设备 (未授权，或宿主不提供) 时为 null
            vpnInterface = builder.establish();
            if (vpnInterface == null) {
                throw new Exception("establish() gave no tunnel");
            }
            tcpProxyServer = new TcpProxyServer(this);
            tcpProxyServer.start();
            udpExecutor = Executors.newCachedThreadPool();
            tunnelThread = new Thread("vpnTunnel") {
                public void run() {
                    runTunnel(vpnInterface);
                }
            };
            tunnelThread.start();
            setVpnConnected(true);
        } catch (Exception e) {
            LogUtils.err("LocalVpnService connect", e.getMessage() == null ? "err" : e.getMessage());
            disconnectBlocking();
            stopSelf();
        }
    }

    private void disconnect() {
        actionsExecutor.execute(new Runnable() {
            public void run() {
                if (vpnInterface != null) {
                    disconnectBlocking();
                    setVpnConnected(false);
                }
                stopSelf();
            }
        });
    }

    private void disconnectBlocking() {
        try {
            if (tunnelThread != null) {
                tunnelThread.interrupt();
                tunnelThread = null;
            }
            if (tcpProxyServer != null) {
                tcpProxyServer.shutDown();
                tcpProxyServer = null;
            }
            if (udpExecutor != null) {
                udpExecutor.shutdownNow();
                udpExecutor = null;
            }
            if (vpnInterface != null) {
                vpnInterface.close();
            }
        } catch (Exception e) {
            LogUtils.err("LocalVpnService disconnect", e.getMessage() == null ? "err" : e.getMessage());
        }
        vpnInterface = null;
    }

    private void setVpnConnected(boolean isConnect) {
        SystemRepository.getInstance().setVpnState(isConnect);
        if (BROADCAST_NAME.length() > 0) {
            Intent broadIntent = new Intent(BROADCAST_NAME);
            broadIntent.setPackage(getPackageName());
            broadIntent.putExtra("is_vpn_connected", isConnect);
            sendBroadcast(broadIntent);
        }
        LogUtils.debug("LocalVpnService setVpnConnected", isConnect + "");
    }

    @Override
    public void onRevoke() {
        // 用户在系统设置里断开了VPN
        disconnect();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        disconnect();
        instance = null;
        super.onDestroy();
    }

    /**
     * 读 tun 直到接口关闭。网络锁时间段内丢掉所有包。
     */
    private void runTunnel(ParcelFileDescriptor tun) {
        try {
            FileInputStream in = new FileInputStream(tun.getFileDescriptor());
            FileOutputStream out = new FileOutputStream(tun.getFileDescriptor());
            byte[] packet = new byte[MTU];
            int length;
            while (!Thread.interrupted() && (length = in.read(packet)) >= 0) {
                if (length == 0) {
                    // establish() 给的 tun 是非阻塞的，暂时没有包
                    Thread.sleep(10);
                    continue;
                }
                if (length < 20 || (packet[0] >> 4) != 4 || NetworkLock.getInstance().isLock()) {
                    continue;
                }
                int ihl = (packet[0] & 0x0F) * 4;
                int protocol = packet[9] & 0xFF;
                if (protocol == 6 && rewriteTcp(packet, ihl)) {
                    synchronized (out) {
                        out.write(packet, 0, readShort(packet, 2));
                    }
                } else if (protocol == 17 && udpExecutor != null) {
                    forwardUdp(Arrays.copyOf(packet, length), ihl, out);
                }
            }
        } catch (Exception e) {
            LogUtils.debug("LocalVpnService tunnel", e.toString());
        }
    }

    /**
     * 应用发出的包 (10.25.1.1:p -> 远端:rp) 改成 远端:p -> 10.25.1.1:1337，TcpProxyServer 收到后
     * 用端口 p 在 TcpSocketCache 里查到原目标；它回的包 (10.25.1.1:1337 -> 远端:p) 再改回
     * 远端:rp -> 10.25.1.1:p。
     */
    private boolean rewriteTcp(byte[] p, int ihl) {
        int srcPort = readShort(p, ihl);
        int dstPort = readShort(p, ihl + 2);
        if (srcPort == PROXY_PORT) {
            InetSocketAddress remote = TcpSocketCache.get(dstPort);
            if (remote == null) {
                return false;
            }
            System.arraycopy(remote.getAddress().getAddress(), 0, p, 12, 4);
            writeShort(p, ihl, remote.getPort());
        } else {
            try {
                TcpSocketCache.put(srcPort, InetAddress.getByAddress(Arrays.copyOfRange(p, 16, 20)), dstPort);
            } catch (Exception e) {
                return false;
            }
            System.arraycopy(p, 16, p, 12, 4);
            writeShort(p, ihl + 2, PROXY_PORT);
        }
        System.arraycopy(VPN_IP, 0, p, 16, 4);

        int total = readShort(p, 2);
        writeShort(p, 10, 0);
        writeShort(p, 10, checksum(0, p, 0, ihl));
        writeShort(p, ihl + 16, 0);
        long pseudo = sum(p, 12, 8) + 6 + (total - ihl);
        writeShort(p, ihl + 16, checksum(pseudo, p, ihl, total - ihl));
        return true;
    }

    /**
     * UDP 包的内容用受保护的 socket 发给原目标，收到的回复按原包头 (地址、端口对调) 写回 tun
     */
    private void forwardUdp(final byte[] p, final int ihl, final FileOutputStream out) {
        udpExecutor.execute(new Runnable() {
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    protect(socket);
                    socket.setSoTimeout(10000);
                    int start = ihl + 8;
                    InetAddress target = InetAddress.getByAddress(Arrays.copyOfRange(p, 16, 20));
                    socket.send(new DatagramPacket(p, start, readShort(p, 2) - start, target, readShort(p, ihl + 2)));

                    byte[] reply = new byte[MTU];
                    DatagramPacket answer = new DatagramPacket(reply, start, MTU - start);
                    socket.receive(answer);
                    System.arraycopy(p, 0, reply, 0, start);
                    System.arraycopy(p, 16, reply, 12, 4);
                    System.arraycopy(p, 12, reply, 16, 4);
                    System.arraycopy(p, ihl + 2, reply, ihl, 2);
                    System.arraycopy(p, ihl, reply, ihl + 2, 2);
                    int total = start + answer.getLength();
                    writeShort(reply, 2, total);
                    writeShort(reply, ihl + 4, total - ihl);
                    writeShort(reply, ihl + 6, 0);   // IPv4 的 UDP 校验和可以为 0
                    writeShort(reply, 10, 0);
                    writeShort(reply, 10, checksum(0, reply, 0, ihl));
                    synchronized (out) {
                        out.write(reply, 0, total);
                    }
                } catch (Exception e) {
                    LogUtils.debug("LocalVpnService udp", e.toString());
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        });
    }

    private static int readShort(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >> 8);
        b[offset + 1] = (byte) value;
    }

    private static long sum(byte[] b, int offset, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += readShort(b, offset + i);
        }
        if ((length & 1) != 0) {
            sum += (b[offset + length - 1] & 0xFF) << 8;
        }
        return sum;
    }

    /** 反码和校验 (IP 头、TCP) */
    private static int checksum(long start, byte[] b, int offset, int length) {
        long sum = start + sum(b, offset, length);
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) (~sum & 0xFFFF);
    }
}
