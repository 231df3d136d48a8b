// 占位图生成脚本: 每个 drawable 名字一个纯色形状 (PNG), 按钮的按下/选中等状态用 selector XML.
// Placeholder art for src/main/res/drawable: one solid shape per name, drawn by this script, never
// by hand. Run from the repo root:  java -Djava.awt.headless=true tools/Art.java
// The word on a button that has no text is drawn with the machine's DejaVu font (no CJK glyphs,
// so the words are short Latin words or signs).
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class Art {

    static final File OUT = new File("src/main/res/drawable");
    static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

    // 颜色: 蓝=可用/主操作, 深色=按下, 绿=成功/开启, 红=错误/关闭/提醒, 橙=选中/进行中, 灰=未选/不可用
    static final int BLUE = 0xFF2F80ED, BLUE_DARK = 0xFF1B5BB5, GREEN = 0xFF2E9E4F,
            GREEN_DARK = 0xFF1E7A3A, RED = 0xFFD64541, RED_DARK = 0xFFA8322F, ORANGE = 0xFFF39C12,
            ORANGE_DARK = 0xFFC27C0E, AMBER = 0xFFF1C40F, GREY = 0xFF9E9E9E, GREY_DARK = 0xFF616161,
            GREY_LIGHT = 0xFFE0E0E0, SLATE = 0xFF455A64, WHITE = 0xFFFFFFFF, PURPLE = 0xFF8E44AD,
            TEAL = 0xFF16A085, TEAL_DARK = 0xFF00796B, GOLD = 0xFFFFC107, SILVER = 0xFFB0BEC5,
            BRONZE = 0xFFB87333, BLUE_GREY = 0xFF78909C, BLUE_GREY_DARK = 0xFF546E7A;

    static Font baseFont;
    static int written;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        baseFont = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
        OUT.mkdirs();

        // ---- 信号/状态图标 (setBackgroundResource / setImageResource on ImageViews) ----
        png("a01signal_1", 48, 48, "circle", BLUE, "...");          // 正在检测信号
        png("load", 48, 48, "circle", BLUE, "...");                 // 检测中
        png("nosignal", 48, 48, "circle", RED, "0");                // 无信号
        png("signal_middle_weak", 48, 48, "circle", ORANGE, "1");   // 信号较弱
        png("signal_middle_strong", 48, 48, "circle", GREEN, "2");  // 信号较强
        png("signal_ok", 32, 32, "circle", GREEN, "\u2713");
        png("signal_err", 32, 32, "circle", RED, "!");
        png("erroricon", 48, 48, "circle", RED, "!");
        png("service_true", 32, 32, "circle", GREEN, "\u2713");
        png("service_false", 32, 32, "circle", RED, "\u2717");
        png("checknetwork", 48, 48, "round", GREY, "...");
        png("signalsize1", 48, 48, "round", RED, "1");
        png("signalsize2", 48, 48, "round", ORANGE, "2");
        png("signalsize3", 48, 48, "round", AMBER, "3");
        png("signalsize4", 48, 48, "round", GREEN, "4");
        png("test_default", 48, 48, "circle", GREY, null);          // 测速步骤: 未进行
        png("test_pressed", 48, 48, "circle", BLUE, null);          // 测速步骤: 进行中
        png("vpn_start", 48, 48, "round", GREEN, "ON");             // 通知栏: VPN 已开启
        png("vpn_close", 48, 48, "round", GREY, "OFF");             // 通知栏: VPN 已关闭
        png("group_set", 48, 48, "round", GREY_DARK, "\u2699");     // 菜单 "设置"
        png("ic_launcher", 48, 48, "round", BLUE, null);

        // ---- 仪表盘/图表 (BitmapFactory.decodeResource, 由代码缩放) ----
        png("pointer", 96, 96, "needle", RED, null);
        png("traffic_dashoard_zhizhen", 96, 96, "needle", ORANGE, null);
        png("test_pointer", 160, 160, "ring", BLUE, null);
        png("traffibg", 160, 160, "circle", SLATE, null);
        png("trafficarcup", 160, 160, "ring", GREEN, null);
        png("traffictip_bg", 160, 160, "circle", 0xFFECEFF1, null);
        png("traffic_dashboard", 160, 160, "circle", BLUE, null);
        png("traffic_dashboard_wifi", 160, 160, "circle", GREEN, null);
        png("maxbg", 60, 30, "round", RED, null);                   // 白字画在上面
        png("energy_gradient_lineup", 220, 120, "rect", 0x802F80ED, null);
        png("energy_gradient_line", 220, 120, "rect", 0x8016A085, null);
        png("knobbg", 200, 200, "circle", SLATE, null);
        png("knobfront", 48, 48, "circle", ORANGE, null);
        png("eastnorth", 32, 32, "circle", GREY, null);
        png("eastnorth_sel", 32, 32, "circle", BLUE, null);
        png("eastsouth", 32, 32, "circle", GREY, null);
        png("westnorth", 32, 32, "circle", GREY, null);
        png("westsouth", 32, 32, "circle", GREY, null);
        png("example", 96, 96, "rect", TEAL, null);                 // 示例图片
        png("login_bg", 48, 48, "circle", GREY, null);

        // ---- 等级 (个人中心) ----
        int[] levelColors = {GREEN, TEAL, BLUE, PURPLE, ORANGE, RED, BRONZE, GOLD};
        for (int i = 1; i <= 8; i++) {
            png("level" + i, 32, 32, "circle", levelColors[i - 1], String.valueOf(i));      // 已达到
            if (i <= 7) {
                png("level" + i + "_1", 32, 32, "ring", levelColors[i - 1], String.valueOf(i)); // 升级中
                png("level_icon" + i, 32, 32, "round", levelColors[i - 1], String.valueOf(i));
            }
        }
        png("levelbg_default", 40, 80, "rect", GREY_LIGHT, null);   // 进度条未填部分
        png("levelbg_pressed", 40, 80, "rect", ORANGE, null);       // 进度条已填部分
        png("personal_node", 24, 24, "circle", GREY, null);         // 节点未达到
        png("personal_node_1", 24, 24, "circle", ORANGE, null);     // 节点已达到
        png("level_right1", 96, 40, "round", BLUE_GREY, null);      // 未达到
        png("level_right", 96, 40, "round", ORANGE_DARK, null);     // 已达到
        png("level_left", 96, 40, "round", ORANGE_DARK, null);
        png("personal_credential_1", 96, 40, "round", 0xFF8D6E00, null); // 深金色, 白字
        png("medal_tong", 32, 32, "circle", BRONZE, null);
        png("medal_yin", 32, 32, "circle", SILVER, null);
        png("medal_jin", 32, 32, "circle", GOLD, null);
        png("login_icon", 64, 64, "circle", SILVER, null);          // 默认头像 (本应用账号)
        png("login_icons", 64, 64, "circle", TEAL, null);           // 默认头像 (第三方账号)

        // ---- 第三方平台 (代码创建的按钮, 没有文字) ----
        png("center_sina_1", 64, 64, "round", RED, "Sina");         // 已绑定
        png("center_qq_1", 64, 64, "round", BLUE, "QQ");
        png("center_renren_1", 64, 64, "round", BLUE_DARK, "Renren");
        png("center_tencent_1", 64, 64, "round", TEAL, "Tencent");
        png("bind_sina", 64, 64, "round", RED, "Sina");
        png("bind_qq", 64, 64, "round", BLUE, "QQ");
        png("bind_renren", 64, 64, "round", BLUE_DARK, "Renren");
        png("tengcentweibo1", 64, 64, "round", TEAL, "Tencent");
        png("logo_qq", 64, 64, "round", BLUE, "QQ");
        png("logo_qzone", 64, 64, "round", AMBER, "Qzone");
        png("logo_sinaweibo", 64, 64, "round", RED, "Weibo");
        png("logo_tencentweibo", 64, 64, "round", TEAL, "T.Weibo");
        png("logo_wechat", 64, 64, "round", GREEN, "WeChat");
        png("logo_wechatmoments", 64, 64, "round", GREEN_DARK, "Moments");

        // ---- 红包 (数字图片, 金币数) ----
        String[] digits = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
                "nine", "ten"};
        for (int i = 0; i < digits.length; i++) {
            png(digits[i], i == 10 ? 48 : 32, 48, "round", GOLD, String.valueOf(i));
        }
        png("mb", 48, 48, "round", GOLD, "MB");
        png("floatball", 56, 56, "circle", BLUE, "Menu");           // 悬浮球
        png("floatball_red", 56, 56, "circle", RED, "Menu");        // 悬浮球: 有新内容
        png("shake_again_click", 24, 24, "circle", GREY, "\u21bb");
        png("forum_tag_close", 16, 16, "circle", RED, "\u00d7");
        png("appdetail_more", 20, 20, "circle", BLUE, "\u25bc");    // 详情 (展开)
        png("appdetail_packup", 20, 20, "circle", BLUE, "\u25b2");  // 收起
        png("continuebtnbk", 48, 48, "circle", GREEN, "\u25b6");    // 继续下载
        png("pasuebtnbk", 48, 48, "circle", ORANGE, "II");          // 暂停下载
        png("tagbkbk", 64, 28, "round", 0xFF1976D2, null);          // 白字标签
        png("app_iconbackgroud", 48, 48, "round", GREY_LIGHT, null);
        png("addflow2_adapter_bg", 48, 48, "round", GREY_LIGHT, null);
        png("app_iconbg", 48, 48, "round", GREY_LIGHT, null);
        selector("tag_bg", 64, 28, "round", new String[][] {
                {"checked", "state_checked", hex(0xFFFFCC80)},
                {"pressed", "state_pressed", hex(0xFFBDBDBD)},
                {"normal", null, hex(GREY_LIGHT)}}, null);

        // ---- 预加载/阅读 ----
        png("add_app", 64, 32, "round", GREEN, "Add");
        png("del_app", 64, 32, "round", RED, "Del");
        png("app_data_num", 32, 32, "circle", RED, null);           // 白色数字由代码写上
        png("more_btn", 64, 32, "round", GREY_DARK, "More");
        png("search_btn", 64, 32, "round", GREY_DARK, "Search");
        png("app_setting_close", 64, 32, "round", GREY, "Set\u25bc");
        png("app_setting_open", 64, 32, "round", ORANGE, "Set\u25b2");
        png("blue_point", 12, 12, "circle", BLUE, null);            // 当前页
        png("white_point", 12, 12, "circle", WHITE, null);          // 其他页
        png("no_content_bg", 160, 120, "rect", BLUE_GREY_DARK, null);
        png("wifi_no_content_bg", 160, 120, "rect", TEAL_DARK, null);
        png("small_default", 32, 32, "round", GREY, "S");
        png("small_sel", 32, 32, "round", BLUE, "S");
        png("normal_default", 40, 40, "round", GREY, "M");
        png("normal_sel", 40, 40, "round", BLUE, "M");
        png("big_default", 48, 48, "round", GREY, "L");
        png("big_sel", 48, 48, "round", BLUE, "L");
        png("book_addnewbook_icon", 60, 80, "round", GREY_LIGHT, "+");
        png("book_default_icon", 60, 80, "rect", 0xFFBDBDBD, null);
        png("book_bg_def", 32, 32, "rect", 0xFFF5F0E1, null);       // 黑字
        png("book_bg_one", 32, 32, "rect", 0xFFE8F5E9, null);
        png("book_bg_two", 32, 32, "rect", 0xFFE3F2FD, null);
        png("book_bg_three", 32, 32, "rect", 0xFFFCE4EC, null);
        png("book_bg_four", 32, 32, "rect", 0xFFFFF8E1, null);
        png("book_bg_night", 32, 32, "rect", 0xFF212121, null);     // 夜间, 白字
        png("book_col_btn_down", 80, 32, "round", GREEN_DARK, null); // 已收藏, 白字
        png("book_col_btn_on", 80, 32, "round", 0xFFF5F5F5, null);   // 收藏, 蓝字
        png("book_shadow_wifi_btn", 96, 40, "round", ORANGE_DARK, null);
        png("book_shadow_pause_btn", 96, 40, "round", BLUE, null);
        png("battery_empty", 32, 16, "rect", GREY_DARK, null);
        png("battery_empty_white", 32, 16, "rect", 0xFFEEEEEE, null);
        png("battery_progressbar_fill", 32, 16, "rect", GREEN, null);
        png("battery_progressbar_white_fill", 32, 16, "rect", 0xFF9CCC65, null);
        clip("battery_progressbar", "battery_progressbar_fill");
        clip("battery_progressbar_white", "battery_progressbar_white_fill");

        // ---- 背景 (容器) ----
        png("alertbg", 32, 32, "rect", SLATE, null);
        png("bg_pop", 32, 32, "rect", SLATE, null);
        png("click_to_snapshot_changed", 32, 32, "rect", BLUE_GREY_DARK, null);
        png("others_wifi_bg", 32, 32, "rect", TEAL_DARK, null);     // 已开 WiFi 共享
        png("other_diswifi_bg", 32, 32, "rect", GREY_DARK, null);   // 未开 WiFi 共享
        png("sliding_menu_shadow", 16, 64, "rect", 0x66000000, null);
        png("fourbg", 48, 48, "round", BLUE, null);
        png("thridbg", 48, 48, "round", GREEN, null);
        png("secondbg", 48, 48, "round", ORANGE, null);
        png("first", 48, 48, "round", RED, null);

        // ---- 按钮 ----
        // 代码自己在两张图之间切换的 (可用/不可用, 选中/未选中), 每张一个 PNG;
        // 只有一张可点的样子的按钮, 做成带按下状态的 selector.
        selector("flow_save_default", 96, 40, "round", new String[][] {
                {"pressed", "state_pressed", hex(BLUE_DARK)},
                {"normal", null, hex(BLUE)}}, "Save");
        png("flow_save_pressed", 96, 40, "round", GREY_LIGHT, "Save"); // 不可保存
        selector("btnbulebg", 96, 40, "round", new String[][] {
                {"pressed", "state_pressed", hex(BLUE_DARK)},
                {"normal", null, hex(BLUE)}}, null);
        png("btnbigwihtbg", 96, 40, "round", 0xFF8A8A8A, null);     // 保存中, 不可点 (白字)
        selector("guide_button", 96, 40, "round", new String[][] {
                {"pressed", "state_pressed", hex(BLUE_DARK)},
                {"normal", null, hex(BLUE)}}, null);
        png("guide_button_false", 96, 40, "round", 0xFF8A8A8A, null); // 未选标签, 不可点 (白字)
        png("guide_item_click", 32, 32, "circle", GREEN, "\u2713");
        png("guide_item_notclick", 32, 32, "circle", GREY_LIGHT, null);
        selector("buttonstyle", 96, 40, "round", new String[][] {       // 未选中的档位, 灰字
                {"pressed", "state_pressed", hex(GREY_LIGHT)},
                {"normal", null, hex(0xFFF5F5F5)}}, null);
        selector("buttonstyle2", 96, 40, "round", new String[][] {      // 选中的档位, 白字
                {"pressed", "state_pressed", hex(BLUE_DARK)},
                {"normal", null, hex(BLUE)}}, null);
        selector("qiang_default", 96, 40, "round", new String[][] {     // 抢购, 白字
                {"pressed", "state_pressed", hex(RED_DARK)},
                {"normal", null, hex(RED)}}, null);
        selector("webview_forward", 48, 40, "round", new String[][] {   // 网页前进 (按钮没有文字)
                {"pressed", "state_pressed", hex(BLUE_DARK)},
                {"normal", null, hex(BLUE)}}, "\u2192");
        png("webview_forward_false", 48, 40, "round", GREY_LIGHT, "\u2192"); // 不能前进
        selector("point_selector", 10, 10, "circle", new String[][] {    // 分页圆点
                {"enabled", "state_enabled", hex(BLUE)},
                {"disabled", null, hex(GREY_LIGHT)}}, null);
        // 分类单选按钮: 选中时字是亮蓝 (radiobutton_textcolor_changed), 未选中时是灰 (..._default)
        png("tuijian_left_down", 96, 40, "rect", 0xFF263238, null); // 选中的分类, 深底
        png("tuijian_middle_down", 96, 40, "rect", 0xFF263238, null);
        png("tuijian_right_down", 96, 40, "rect", 0xFF263238, null);
        png("tuijian_left_up", 96, 40, "rect", 0xFFF5F5F5, null);   // 未选中, 浅底
        png("tuijian_middle_up", 96, 40, "rect", 0xFFF5F5F5, null);
        png("tuijian_right_up", 96, 40, "rect", 0xFFF5F5F5, null);
        png("tuijian_middle_update", 96, 40, "rect", 0xFFFFE0A3, null); // 未选中, 有更新
        png("tuijian_right_update", 96, 40, "rect", 0xFFFFE0A3, null);

        // ---- 标题栏按钮 (布局里没有图的 ImageButton, android:src, 透明背景) ----
        // 标题栏是蓝 (holo_blue_dark / preload_title_bg), 红 (holo_red_dark) 或主题的黑底,
        // 所以不用蓝/红: 每种用途一个颜色, 按下时换成明显更深/更灰的一色, 字自动取黑或白.
        selector("title_btn_back", 64, 32, "round", new String[][] {      // 返回
                {"pressed", "state_pressed", hex(0xFF90A4AE)},
                {"normal", null, hex(0xFFECEFF1)}}, "Back");
        selector("title_btn_refresh", 80, 32, "round", new String[][] {   // 刷新
                {"pressed", "state_pressed", hex(ORANGE_DARK)},
                {"normal", null, hex(AMBER)}}, "Refresh");
        selector("title_btn_save", 64, 32, "round", new String[][] {      // 保存
                {"pressed", "state_pressed", hex(GREEN_DARK)},
                {"normal", null, hex(GREEN)}}, "Save");
        selector("title_btn_help", 64, 32, "round", new String[][] {      // 帮助
                {"pressed", "state_pressed", hex(0xFF6C3483)},
                {"normal", null, hex(PURPLE)}}, "Help");
        selector("title_btn_advice", 80, 32, "round", new String[][] {    // 意见反馈
                {"pressed", "state_pressed", hex(0xFFE64A19)},
                {"normal", null, hex(0xFFFF8A65)}}, "Advice");

        // ---- 帧动画 (代码把 ImageView 的背景转成 AnimationDrawable 再 start) ----
        // 加载中: 浅灰圆环上一段蓝色弧, 每帧顺时针转 90 度, 循环播放.
        frames("loading_anim", 48, 48, GREY_LIGHT, BLUE, 4, 150);

        System.out.println(written + " files written to " + OUT);
    }

    static String hex(int argb) {
        return Integer.toHexString(argb);
    }

    /** A selector XML and one PNG per state: NAME_state_SUFFIX.png. */
    static void selector(String name, int w, int h, String shape, String[][] states, String word)
            throws IOException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<!-- Generated by tools/Art.java: placeholder states. -->\n")
                .append("<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">\n");
        for (String[] s : states) {
            String image = name + "_state_" + s[0];
            png(image, w, h, shape, (int) Long.parseLong(s[2], 16), word);
            xml.append("    <item");
            if (s[1] != null) {
                xml.append(" android:").append(s[1]).append("=\"true\"");
            }
            xml.append(" android:drawable=\"@drawable/").append(image).append("\" />\n");
        }
        xml.append("</selector>\n");
        text(name + ".xml", xml.toString());
    }

    /**
     * A looping frame animation (animation-list XML) and one PNG per frame: NAME_frame_N.png, a
     * track ring with a quarter arc that each frame turns a step further clockwise.
     */
    static void frames(String name, int w, int h, int track, int arc, int count, int ms)
            throws IOException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<!-- Generated by tools/Art.java: placeholder frames of a spinner. -->\n")
                .append("<animation-list xmlns:android=\"http://schemas.android.com/apk/res/android\"\n")
                .append("    android:oneshot=\"false\">\n");
        for (int i = 0; i < count; i++) {
            String image = name + "_frame_" + i;
            spinner(image, w, h, track, arc, 90 - i * 360 / count);
            xml.append("    <item android:drawable=\"@drawable/").append(image)
                    .append("\" android:duration=\"").append(ms).append("\" />\n");
        }
        xml.append("</animation-list>\n");
        text(name + ".xml", xml.toString());
    }

    /** One spinner frame: the whole ring in the track colour, a 90 degree arc from startDeg. */
    static void spinner(String name, int w, int h, int track, int arc, int startDeg)
            throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float stroke = Math.max(3f, Math.min(w, h) / 8f);
        int x = (int) (stroke / 2), y = (int) (stroke / 2);
        int ow = (int) (w - stroke), oh = (int) (h - stroke);
        g.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(new Color(track, true));
        g.drawOval(x, y, ow, oh);
        g.setColor(new Color(arc, true));
        g.drawArc(x, y, ow, oh, startDeg, -90); // Java counts angles anticlockwise
        g.dispose();
        ImageIO.write(img, "png", new File(OUT, name + ".png"));
        written++;
    }

    /** A progress drawable: the fill image clipped from the left by the bar's level. */
    static void clip(String name, String fill) throws IOException {
        text(name + ".xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- Generated by tools/Art.java: the level shows as much of the fill as the progress. -->\n"
                + "<clip xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
                + "    android:clipOrientation=\"horizontal\"\n"
                + "    android:drawable=\"@drawable/" + fill + "\"\n"
                + "    android:gravity=\"left\" />\n");
    }

    static void text(String file, String content) throws IOException {
        Files.write(new File(OUT, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        written++;
    }

    static void png(String name, int w, int h, String shape, int argb, String word) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color fill = new Color(argb, true);
        g.setColor(fill);
        int m = Math.min(w, h);
        switch (shape) {
            case "rect":
                g.fillRect(0, 0, w, h);
                break;
            case "round":
                g.fillRoundRect(0, 0, w, h, m / 2, m / 2);
                break;
            case "circle":
                g.fillOval(0, 0, w, h);
                break;
            case "ring": {
                float stroke = Math.max(3f, m / 8f);
                g.setStroke(new BasicStroke(stroke));
                g.drawOval((int) (stroke / 2), (int) (stroke / 2), (int) (w - stroke), (int) (h - stroke));
                break;
            }
            case "needle": {
                // A pointer from the centre up to the top edge, for views that rotate it.
                int cx = w / 2, cy = h / 2, half = Math.max(2, m / 20);
                g.fill(new Polygon(new int[] {cx - half, cx, cx + half}, new int[] {cy, 2, cy}, 3));
                g.fillOval(cx - 2 * half, cy - 2 * half, 4 * half, 4 * half);
                break;
            }
            default:
                throw new IllegalArgumentException(shape);
        }
        if (word != null) {
            // Readable text: white on dark fills, near-black on light ones; a ring's word takes
            // the ring's colour.
            Color ink = "ring".equals(shape) ? new Color(argb | 0xFF000000)
                    : (luminance(argb) < 0.6 ? Color.WHITE : new Color(0x212121));
            g.setColor(ink);
            float size = h * 0.55f;
            Font f;
            FontMetrics fm;
            do {
                f = baseFont.deriveFont(size);
                fm = g.getFontMetrics(f);
                size -= 0.5f;
            } while (fm.stringWidth(word) > w * 0.86 && size > 5);
            if (f.canDisplayUpTo(word) != -1) {
                throw new IllegalStateException("font lacks a glyph of " + word + " for " + name);
            }
            g.setFont(f);
            int x = (w - fm.stringWidth(word)) / 2;
            int y = (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
            g.drawString(word, x, y);
        }
        g.dispose();
        ImageIO.write(img, "png", new File(OUT, name + ".png"));
        written++;
    }

    static double luminance(int argb) {
        double r = ((argb >> 16) & 0xFF) / 255.0, gr = ((argb >> 8) & 0xFF) / 255.0,
                b = (argb & 0xFF) / 255.0;
        return 0.299 * r + 0.587 * gr + 0.114 * b;
    }
}
