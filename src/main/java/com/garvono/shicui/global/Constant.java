/*
 * Gathers shared constants into nested interfaces, whose fields are implicitly public, static and
 * final, so callers reach them as Constant.Key.ID and the like without an instance. The groups
 * cover activity result codes, numeric and string type codes, Intent extra names, event action
 * strings, loading states, countdown settings, instant-messaging keys and share-platform labels.
 * The ints and literal Strings are compile-time constants copied into the code that uses them,
 * while the Action strings and the four CountDown strings are computed when their interface is
 * first initialized.
 */
package com.garvono.shicui.global;

/**
 * Constant静态常量类
 * 设置应用中用到的静态常量
 */
public class Constant {

    /**
     * Intent回传常量
     * 返回值，标志相应操作
     */
    public interface ActivityFinishResult {
        /**
         * Codes marking which screen finished, compared as plain ints. Every value here is a whole
         * multiple of times, from 119 × 10 = 1190 for EditInfoActivity up to 119 × 36 = 4284 for
         * GoodsDetailActivity.
         */
        int MainFragment                = 3927;
        int GoodsDetailActivity         = 4284;
        int PayFinishActivity           = 4165;

        int ArtisanDetailActivity       = 4046;
        int GoodsDesignIdeaActivity     = 2261;

        int OrderAddMakeActivity        = 3570;
        int ProductionStateActivity     = 2737;

        int AccountBalanceActivity      = 3808;
        int OrderConfirmActivity        = 3451;
        int OrderDetailActivity         = 3570;

        int OpenStep1Activity           = 2023;

        int OpenStep2Activity           = 1666;
        int AddAddressActivity          = 1547;
        int AddressListActivity         = 3332;
        int OpenStep3Activity           = 1785;
        int EditInfoActivity            = 1190;
        int EditNickActivity            = 1309;
        int EditSexActivity             = 1428;
        int CategoryActivity            = 2142;

        int ProductionTimeActivity      = 2380;
        int GoodsKeyActivity            = 2499;
        int GoodsShowActivity           = 2618;
        int ArtisanGoodsDesignActivity  = 2975;
        int ShopArtisanNameActivity     = 3094;
        int ShopSettingActivity         = 3213;
        int ShopIntroActivity           = 3689;

        /**
         * Common factor of the codes above, e.g. ShopIntroActivity 3689 = 119 × 31; multiples such
         * as 119 × 16 = 1904 or 119 × 24 = 2856 are not used by any code here.
         */
        int times = 119;
    }

    /**
     * 类型常量
     */
    public interface Type {

        /**
         * Kinds of content a share can refer to, numbered 1 to 3 with no zero value, so 0 matches
         * none of them.
         */
        interface Share {
            int GOODS = 1;
            int SPECIAL = 2;
            int ARTISAN = 3;
        }

        /**
         * ALL is 0 and each other status is a distinct power of two, so each occupies its own bit,
         * e.g. DAI_FA_HUO 2 is binary 10 and FINISH 8 is binary 1000; OR-ing two, such as 1 | 2 =
         * 3, gives a value equal to none of them.
         */
        interface Order {
            int ALL = 0;
            int DAI_FU_KUAN = 1;
            int DAI_FA_HUO = 2;
            int DAI_SHOU_HUO = 4;
            int FINISH = 8;
        }

        interface Rule {
            int CITY_FREIGHT = 1; // 按市运费
            int PROVINCE_FREIGHT = 2; // 按省运费
            int ALL_FREIGHT = 3; // 按全国运费
            int FREE_CONDITION = 4; // 免运费条件
        }

        interface EditPhone {
            int BINDING = 1; // 绑定
            int MODIFY = 2; // 修改
            int PASSWORD = 3; // 设置密码
        }

        /**
         * These type codes are Strings, not ints, so a received type must be compared with equals:
         * "1" matches LOGISTICS, while the int 1 or " 1" does not.
         */
        interface Push {
            String LOGISTICS = "1"; // 物流
            String SYSTEM = "2"; // 系统
        }
    }

    /**
     * Intent传递常量
     */
    public interface Key {
        /**
         * Sender and receiver must both use the same constant, because a name need not match its
         * value, e.g. IS_USER is "is_user_order" and IMAGE_AND_TEXT is "image_and_txt"; changing a
         * value here changes it for both ends at once.
         */
        String REGISTER_DATA        = "register_data";

        String SHOPPING_CAR         = "shopping_car";
        String OPTION               = "option";
        String CATEGORY_DATA        = "category_data";
        String FOLLOW               = "follow";
        String POST_NUMBER          = "post_number";
        String SPECIAL_LIST         = "special_list";

        String POSITION             = "position";
        String ORDER_INFO           = "order_info";
        String URL                  = "url";
        String TITLE                = "title";
        String WEB_URL              = "web_url";
        String WEB_TITLE            = "web_title";
        String POST_TYPE            = "post_type";
        String STATE                = "state";
        String ID                   = "id";
        String DELIVERY_RULE        = "delivery_blue";

        String KEY                  = "key";
        String IS_FIRST             = "is_first";
        String CYCLE_TIME           = "cycle_time";
        String MAKE_CYCLE           = "make_cycle";
        String DOUBLE_INPUT         = "double_input";
        String IMAGE_AND_TEXT_AND_INPUT     = "image_and_txt_and_input";
        String EDIT_PHONE_TYPE      = "edit_phone_type";
        String IS_LOGIN             = "is_login";
        String DESIGN_TYPE          = "design_type";
        String IS_REELECT           = "is_reelect";
        String IS_USER              = "is_user_order";
        String IS_BASE_DESIGN       = "is_base_design";
        String MAKE_INFO            = "make_info";
        String SEARCH_KEY           = "search_key";
        String SEARCH_TYPE          = "search_type";
        String IS_DEFINE            = "is_define";
        String IMAGE_AND_TEXT       = "image_and_txt";
        String DESIGN_NAME          = "design_name";
        String DESIGN_INFO          = "design_info";
        String DESIGN_IDEA          = "design_idea";
        String IS_SELECT_ADDRESS_LIST   = "is_select_address_list";
        String IS_SETTING           = "is_setting";
        String COLLECT              = "collect";

        String CARD                 = "card";
        String USER_DATA            = "user_data";
        String GOODS_INFO           = "goods_info";
        String PICTURE              = "picture";
        String HEAD                 = "head";
        String NICK_NAME            = "nick_name";
        String SEX                  = "sex";
        String SHOP_NAME            = "shop_name";
        String PHONE                = "phone";
        String ADDRESS              = "address";
        String GOODS_NAME           = "goods_name";
        String UPGRADE              = "upgrade";

        String SHOW                 = "show";
        String PRICE                = "price";
        String DESIGN               = "design";
        String SPECIAL              = "special";
        String EDITABLE             = "editable";
        String GOODSID              = "goodsId";
    }

    /**
     * 事件传递常量
     */
    public interface Action {
        /**
         * Each action is the nested class name plus a suffix, e.g.
         * "com.garvono.shicui.global.Constant$Action.login_change". Because they are built by a
         * method call, these are not compile-time constants and cannot be switch case labels.
         * Moving or renaming the class changes every value.
         */
        String LOGIN_CHANGE         = Action.class.getName() + ".login_change";
        String SHOPPING_FINISH      = Action.class.getName() + ".shopping_finish";
        String GOODS_REFRESH_SINGLE = Action.class.getName() + ".goods_refresh_single";
        String GOODS_REFRESH_ALL    = Action.class.getName() + ".goods_refresh_all";
        String ARTISAN_REFRESH_SINGLE = Action.class.getName() + ".artisan_refresh_single";
        String PUSH_MESSAGE         = Action.class.getName() + ".push_message";
        String PUSH_ORDER           = Action.class.getName() + ".push_order";
    }

    /**
     * 加载状态常量
     */
    public interface LoadState {
        /**
         * States numbered consecutively from 0 to 11, each a plain value rather than a bit as in
         * Type.Order, so they cannot be OR-ed: FAIL | SUCCEED = 3 | 4 = 7, which is NOT_SDCARD.
         */
        int START = 0; // 开始加载

        int LOADING = 1; // 正在加载
        int FINISH = 2; // 加载完毕
        int FAIL = 3; // 加载失败
        int SUCCEED = 4; // 加载成功

        int ADD_DATA = 5;
        int INIT_DATA = 6; // 初始化数据
        int NOT_SDCARD = 7;
        int CANNEL = 8;

        int REFRESH_DATA = 9; // 刷新数据
        int NO_DATA = 10; // 暂无数据

        int REFRESH_PREPARE = 11; // 准备刷新
    }

    /**
     * 倒计时常量
     */
    public interface CountDown {
        int COUNT       = 60;
        int MULTIPLE    = 10;

        /**
         * Uses the same naming scheme as Action, e.g. ACTION is
         * "com.garvono.shicui.global.Constant$CountDown.countdownbroadcast".
         */
        String ACTION               = CountDown.class.getName() + ".countdownbroadcast";
        /**
         * These three share the CountDown class-name prefix with ACTION, so all four values change
         * together if the class is moved or renamed.
         */
        String COUNT_DOWN_SECONDS   = CountDown.class.getName() + ".countdownsecounds";
        String COUNT_DOWN_STATE     = CountDown.class.getName() + ".countdownstate";
        String COUNT_DOWN_ACION     = CountDown.class.getName() + ".countdownaction";

        /**
         * Unlike the strings above, these are compile-time int constants numbered 1 to 4, so they
         * can serve as switch case labels; 0 matches none of them.
         */
        int COUNT_DOWN_START = 1;
        int COUNT_DOWN_FINISH = 2;
        int GET_ABLE = 3;
        int GET_UNABLE = 4;
    }

    /**
     * 环信IM常量设置
     */
    public interface HX{
        /**
         * Plain literal strings, so unlike the Action values they stay the same if Constant is
         * moved or renamed.
         */
        String ACCOUNT_REMOVED              = "account_removed";
        String CHAT_ROBOT                   = "item_robots";

        String MESSAGE_ATTR_ROBOT_MSGTYPE   = "msgtype";
        String MESSAGE_ATTR_IS_VIDEO_CALL   = "is_video_call";
        String MESSAGE_ATTR_IS_VOICE_CALL   = "is_voice_call";

        String NEW_FRIENDS_USERNAME         = "item_new_friends";
        String GROUP_USERNAME               = "item_groups";
        String CHAT_ROOM                    = "item_chatroom";
    }

    /**
     * 第三方平台名称常量
     */
    public interface PlatName {
        /**
         * Values are Chinese display labels rather than ASCII identifiers; code matching a
         * platform against them must use these constants, since the text itself is the only key.
         */
        String Wechat           = "微信好友";
        String WechatMoments    = "微信朋友圈";
        String QQ               = "QQ朋友";
        String QQZone           = "QQ空间";
    }
}
