/*
 * Holds app-wide constants: a share app ID, two tables that relate GB2312 area-position codes to
 * pinyin initials, paging values, and the server endpoint URLs. Each endpoint joins the base http
 * to an index.php path (one uses api.php), and the paths differ only in their c and a query
 * values. The base and the separate Weather base are read from system properties, with built-in
 * defaults, when the class initializes, and every URL is built at that time in declaration order.
 * The URL fields are public and non-final, so any code can reassign them one by one at run time.
 */
package com.cm.aiyuyue.utils;

@SuppressWarnings("static-access")
public class Constants {
    
    /**
     * This is a compile-time constant, so javac copies its value into each class that reads it,
     * and changing it means recompiling those classes, unlike the URL fields below.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";                   // 微信分享ID
    
    /**
     * Adding 160 (0xA0) to each half of an area-position code gives the two GB2312 bytes: 1601 is
     * area 16, position 01, which gives bytes 176 and 161 (0xB0, 0xA1). Subtracting 160 from each
     * byte goes the other way.
     */
    public static final int  GB_SP_DIFF   = 160;	//国标码与区位码之差
    
    //各拼音首字母对应的起始区位码
    public static final int[] secPosValueList = {
            1601,1637,1833,2078,2274,2302,2433,2594,2787,3106,3212,3472,
            3635,3722,3730,3858,4027,4086,4390,4558,4684,4925,5249,5600 };
    
    /**
     * The start-code table above has 24 ascending entries for these 23 letters, so entry i and
     * entry i+1 can bound the codes of letter i, with the last entry closing Z. I, U and V are
     * absent because no standard pinyin syllable begins with them. Add or remove a letter only
     * together with its code, so that the indexes stay aligned.
     */
    public static final String[] firstLetter = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O",
    	"P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
	
	/**
	 * These are compile-time constants like APP_ID, so each class that reads them holds its own
	 * copy of 1 and 6.
	 */
	public static final  int PAGE = 1;//获取第几页
	public static final int PAGESIZE =  6;//页面大小
	
	/**
	 * 全局接口
	 */
	public static String http=System.getProperty("aiyuyue.http", "http://api.appserver.example");

    /**
     * The base is read once from the aiyuyue.http system property, so the property must be set
     * before this class first loads. Each URL string is built during class initialization, so
     * assigning http later leaves these values unchanged. http must stay declared above them,
     * because Java rejects a simple-name forward reference in a static field initializer.
     */
    public static String SEND_CODE = http + "/index.php?g=Api&c=Login&a=gencode";									// 获取短信
    
    public static String REGISTER = http + "/index.php?g=Api&c=Login&a=doreg";										//	注册
    
    public static String LOGIN = http + "/index.php?g=Api&c=Login&a=dologin";										//         登录
    
    /**
     * QQLOGIN and LOGIN_OAUTH hold the same URL, so code using either name reaches the same
     * action, and a path change must be made in both.
     */
    public static String QQLOGIN = http + "/index.php?g=Api&c=Login&a=oauth";                                                //           QQ注册
    
    public static String QUERY_NEARBY_INFO = http + "/index.php?g=Api&c=User&a=user_location";						// 附近查询
   
    /**
     * STATUSS further down holds this same URL.
     */
    public static String USER_STATE = http + "/index.php?g=Api&c=Pregnent&a=index";									// 查询用户状态
   
    public static String USER_SET_STATE = http + "/index.php?g=Api&c=Pregnent&a=save";								// 用户设置状态
    
    public static String USER_DETAIL_INFO = http + "/index.php?g=Api&c=Pregnent&a=preinfo";                            // 用户详细信息
    
    /**
     * This is identical to SUB, so editing one without the other would send the two names to
     * different actions.
     */
    public static String SUBMIT_STATE_SET = http + "/index.php?g=Api&c=Pregnent&a=saveinfo";						// 用户状态设置
    
    /**
     * It shares the a value notice with NEWS, but the c value differs (User here, My there), so
     * the two are separate endpoints.
     */
    public static String NOTICE = http + "/index.php?g=Api&c=User&a=notice";										// 通知
   
    public static String PUBLIC_USER_INFO = http + "/index.php?g=Api&c=Public&a=user_info";							// 个人详情
   
    public static String WRITE_DIARY = http + "/index.php?g=Api&c=Diary&a=doadd";									// 写日记
    
    public static String TODAY_DIARY_CONTENT = http + "/index.php?g=Api&c=Diary&a=index";							// 获取指定日期日记内容
    
    public static String DIARY_CALENDAR = http + "/index.php?g=Api&c=Diary&a=event";								// 获取单方时间内日记
    
    public static String DIARY_SHARE = http + "/index.php?g=Api&c=Diary&a=share";									// 日记分享
    
    public static String DIARY_DELETE = http + "/index.php?g=Api&c=Diary&a=dodel";									// 日记删除
  
    public static String SQUARE_INDEX = http + "/index.php?g=Api&c=Square&a=index";									// 广场展示
  
    public static String SQUARE_ZAN = http + "/index.php?g=Api&c=Square&a=zan";										// 广场点赞
    
    public static String SQUARE_DETAILS = http + "/index.php?g=Api&c=Square&a=topic_info";							// 广场详情
   
    public static String SQUARE_ZANLIST = http + "/index.php?g=Api&c=Square&a=zanlist";                                 // 广场点赞列表
    
    public static String SQUARE_COMMENTSLIST = http + "/index.php?g=Api&c=Square&a=commentslist";                       // 广场评论列表
    
    public static String SQUARE_FORWARDLIST = http + "/index.php?g=Api&c=Square&a=forwardlist";							// 广场分享列表
    
    public static String SQUARE_PZAN = http + "/index.php?g=Api&c=Square&a=pzan";									// 广场默认点赞列表
    
    public static String PUBLIC_LABEL_LIST = http + "/index.php?g=Api&c=Public&a=label_list";						// 添加话题标签
    
    public static String SQUARE_RELEASE =http + "/index.php?g=Api&c=Square&a=release";								// 发布话题
    
    public static String SQUARE_COMMENT = http + "/index.php?g=Api&c=Square&a=comment";								// 添加回复
    
    public static String SQUARE_DELCOMENTS = http + "/index.php?g=Api&c=Square&a=delcoments";                           // 删除回复
    
  	public static String SQUARE_USER_SQUARE = http + "/index.php?g=Api&c=Square&a=user_square";                         // 个人话题
    
    public static String SQUARE_ATTENTION = http + "/index.php?g=Api&c=Square&a=attention";                             // 关注
    
    public static String SQUARE_DELTOPIC = http + "/index.php?g=Api&c=Square&a=deltopic";                               // 删除话题
    
    public static String SQUARE_FORWARD = http + "/index.php?g=Api&c=Square&a=forward";                                 // 转发

    public static String APPOINTMENT = http + "/index.php?g=Api&c=Appoint&a=index";                                     // 预约产检

    public static String USER_ATTENTION_CLASSIFY = http + "/index.php?g=Api&c=User&a=get_attention";                    // 个人关注分类

    public static String SUBMIT_CHOOSE_CLASSIFY = http + "/index.php?g=Api&c=User&a=save_attention";                    // 选择分类提交

    public static String CITY_CHOOSE = http + "/index.php?g=Api&c=Area&a=index";                                        // 地区层级

    /**
     * This is identical to SEARCH_AREA, so either field reaches the same search action.
     */
    public static String SEARCH_CITY = http + "/index.php?g=Api&c=Area&a=searcharea";                                   // 区域搜索

    public static String GROUP_BUYING_LIST = http + "/index.php?g=Api&c=Group&a=index";                                 // 团购列表

    public static String BUY_GOODS_DETAILS = http + "/index.php?g=Api&c=Group&a=detail";                                // 团购商品详情

    public static String GOODS_EVALUATION_LIST = http + "/index.php?g=Api&c=Group&a=reply";                             // 商品评价列表
    
    /**
     * This one uses c=Group, while STORE_COLLECT and GROUP_COLLECT below use c=My instead.
     */
    public static String BUY_GOODS_COLLECT = http+"/index.php?g=Api&c=Group&a=collect";                                      //收藏
    
    public static String SHOP_INFORMATION = http + "/index.php?g=Api&c=Group&a=shop";                                   // 店家详情

    public static String RECOMMEND = http + "/index.php?g=Api&c=Group&a=recommend";                                     // 相关推荐

    /**
     * It differs from DOBUY only in its a value, buy versus dobuy.
     */
    public static String BUY_GOODS = http + "/index.php?g=Api&c=Group&a=buy";
    
    public static String STORE_COLLECT = http + "/index.php?g=Api&c=My&a=group_store_collect";                                     

    public static String GROUP_COLLECT = http + "/index.php?g=Api&c=My&a=group_collect";    
    
    public static String STORE_GROUP = http + "/index.php?g=Api&c=Group&a=store_group"; 
    
    public static String GROUP_HOT = http + "/index.php?g=Api&c=Group&a=hot"; 
    
    public static String FIND_SHOP = http + "/index.php?g=Api&c=Store&a=index"; 
    
    public static String MY_SELECT_COUPON = http + "/index.php?g=Api&c=My&a=select_coupon";
    

    public static String DOBUY = http + "/index.php?g=Api&c=Group&a=dobuy";                                            // 提交商品订单

    /**
     * COMMODITY_PURCHASE repeats this exact URL, so both names reach the same action.
     */
    public static String PAY_CHECK = http + "/index.php?g=Api&c=Pay&a=check";                                           // 支付详情

    public static String GO_PAY = http + "/index.php?g=Api&c=Pay&a=go_pay";                                             // 立即支付

    public static String SEARCH_AREA = http + "/index.php?g=Api&c=Area&a=searcharea";                                   // 区域搜索

    public static String PAY_APPOINT = http + "/index.php?g=Api&c=Pay&a=appoint";  
    
    public static String SUB = http +"/index.php?g=Api&c=Pregnent&a=saveinfo";
    
    public static String MYCENTER = http +"/index.php?g=Api&c=My&a=index";                                              // 个人中心
    
    /**
     * These three order URLs share c=My and differ only by a: group_order_list, group_order and
     * group_order_del.
     */
    public static String MYY_ORDER = http + "/index.php?g=Api&c=My&a=group_order_list";                                 // 我的订单
    
    public static String ORDER_DETAIL = http + "/index.php?g=Api&c=My&a=group_order";                                   // 订单详情
    
    public static String STATUSS = http + "/index.php?g=Api&c=Pregnent&a=index";                                        // 怀孕状态
    
    public static String MY_ORDER_DELETE = http + "/index.php?g=Api&c=My&a=group_order_del";                            // 我的订单删除
    
    /**
     * PUBLIC_USER_EDIT below holds this same URL.
     */
    public static String EDIT_PERSON = http + "/index.php?g=Api&c=User&a=user_edit";                                    // 编辑个人信息
    
    public static String COUPON = http + "/index.php?g=Api&c=My&a=coupon";                                              // 我的优惠卷
    
    public static String NEWS = http + "/index.php?g=Api&c=My&a=notice";                                                // 我的消息列表
    
    public static String FEEDBACK = http + "/index.php?g=Api&c=My&a=feedback";                                          // 问题反馈
    
    public static String RE_CHARGE = http + "/index.php?g=Api&c=My&a=recharge";                                        // 充值
    
    public static String CHANGE_PWD = http + "/index.php?g=Api&c=My&a=password";                                        // 修改密码
    
    
    public static String COMMODITY_PURCHASE = http + "/index.php?g=Api&c=Pay&a=check";                                  // 商品购买支付
   
    public static String FRIEND_LIST = http + "/index.php?g=Api&c=Square&a=attention_list";                             // 好友列表
    
    public static String SCORE_LIST = http +  "/index.php?g=Api&c=My&a=point";                                          // 积分记录
    
    public static String MY_AVATAR =  http + "/index.php?g=Api&c=My&a=avatar";                                          // 上传头像 
    
    /**
     * This matches the path that AddBlogPost returns from getAction, so the two must change
     * together.
     */
    public static String MY_GROUP_FEEDBACK = http + "/index.php?g=Api&c=My&a=group_feedback";                           // 团购反馈
    
    public static String PUBLIC_USER_EDIT =  http +"/index.php?g=Api&c=User&a=user_edit";                               // 用户修改设置
    
    public static String PUBLIC_TOOL = http + "/index.php?g=Api&c=Public&a=tool";                                       // 关于工具
   
    public static String HELP = http + "/index.php?g=Api&c=Public&a=help";                                              // 新手帮助
    
    public static String INTEGERAL_INDEX = http +"/index.php?g=Api&c=Intergral&a=index";                                // 兑换商城
    
    public static String INTEGERAL_INFO = http + "/index.php?g=Api&c=Intergral&a=info";                                 // 兑换物详情
    
    public static String INTEGERAL_EXCHANGE = http +"/index.php?g=Api&c=Intergral&a=exchange";                          // 兑换美好
   
    public static String INTEGERAL_ADDRESS = http + "/index.php?g=Api&c=Intergral&a=address";                            // 我的地址
    
    public static String PUBLIC_VERSION = http +"/index.php?g=Api&c=Public&a=version";                                   // 版本信息
    
    public static String MY_SIGN = http + "/index.php?g=Api&c=My&a=sign";                                                // 签到
   
    public static String RECOMMEND_INDEX = http + "/index.php?g=Api&c=Recommend&a=index";                               // 推荐
    
    public static String RECOMMEND_ADVER = http + "/index.php?g=Api&c=Recommend&a=adver";                               // 推荐广告
   
    public static String CAMPAIGN_APPLY = http + "/index.php?g=Api&c=Campaign&a=apply";                                  // 申请试用   
    
    public static String RECOMMEND_TIPS = http + "/index.php?g=Api&c=Recommend&a=tips";                                 // 悬浮层数据
    // 天气
    public static String Weather=System.getProperty("aiyuyue.weather", "http://api.k780.com:88/");
    
    public static String LOGIN_OAUTH = http+"/index.php?g=Api&c=Login&a=oauth";                                          // 第三方登录注册
    
    /**
     * This path goes through api.php instead of index.php, while USER_SIGN below keeps index.php
     * for the same c value.
     */
    public static String USER_SIGNLIST = http+"/api.php?g=Api&c=User&a=signlist";
    
    public static String USER_SIGN = http+"/index.php?g=Api&c=User&a=sign";
           
    public static String ShareFilePath = http + "/index.php?g=Api&c=Public&a=down";                                     // 应用分享
}
