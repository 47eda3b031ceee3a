/*
 * Gives the shared code its own copy of the app's resource ids, grouped into nested classes named
 * after the resource types, so callers write Comm_R.color.x and the like rather than naming the
 * app's R. Every value except styleable.Panel is a literal int, so the compiler copies it into
 * each use and nothing here reads R at run time. styleable.Panel is the one field tied to R
 * itself, and the Panel_ fields are plain indexes into it. Several nested classes hold no fields
 * at all.
 */
package com.calratra.common;

import com.zaldavan.eye.nsdjy.R;

/**
 * Ids here are fixed numbers copied from the generated R of com.zaldavan.eye.nsdjy, not references to
 * it. After R is regenerated each value has to be checked again, or a lookup quietly gets another
 * resource or fails at run time. Only styleable.Panel reads R directly.
 */
public final class Comm_R {
	
    /**
     * Each nested class keeps its ids in one hex block that matches its name. For example, every
     * array id here starts with 0x7f0e, so a value pasted into the wrong class shows up as an odd
     * prefix.
     */
    public static final class array {
        public static final int collect_tab_array=0x7f0e0003; 
        public static final int dialog_comment_cache=0x7f0e000d;
        public static final int dialog_play_choose_way=0x7f0e000f;
        public static final int dialog_search_friend_type=0x7f0e000b;
        public static final int dialog_search_type=0x7f0e000a;
        public static final int download_tab_array=0x7f0e0004;
        public static final int option_title=0x7f0e0010; 
        public static final int plan_extra_array=0x7f0e0002;
        public static final int upload_tab_array=0x7f0e0005; 
    }
    
    /**
     * Animation ids, all in the 0x7f04 block and listed in rising order from 0x7f040010 to
     * 0x7f04002b.
     */
    public static final class anim {
        public static final int list_option=0x7f040010;
        public static final int push_left_in=0x7f04001a;
        public static final int push_left_out=0x7f04001b;
        public static final int push_up_in=0x7f04001c;
        public static final int push_up_out=0x7f04001d;
        public static final int shake=0x7f040021;
        public static final int voice_from_anim=0x7f04002a;
        public static final int voice_to_anim=0x7f04002b;
    }
    
    /**
     * Empty, as are bool, style and integer. A reference such as Comm_R.attr.x does not compile,
     * so an id of one of these kinds has to be added here before code can use it.
     */
    public static final class attr {
    }
    
    public static final class bool {
    }
    
    /**
     * Color ids, all in the 0x7f0b block, but not listed in value order. Copy each one from R by
     * name.
     */
    public static final class color {
        public static final int black=0x7f0b0011;
        public static final int red = 0x7f0b000f;
        public static final int button_color = 0x7f0b000e;
        
        /**
         * color_play through color_light take consecutive values from 0x7f0b0006 to 0x7f0b000d,
         * and button_color and red follow at 0x7f0b000e and 0x7f0b000f even though they are
         * declared above.
         */
        public static final int color_play = 0x7f0b0006;
        public static final int color_font = 0x7f0b0007;
        public static final int color_violet = 0x7f0b0008;
        public static final int color_black = 0x7f0b0009;
        public static final int color_white = 0x7f0b000a;
        public static final int color_gray = 0x7f0b000b;
        /** 深灰色 **/
        public static final int color_dark = 0x7f0b000c;
        /** 淡灰色 **/
        public static final int color_light = 0x7f0b000d;
        
        /** 日历各项设置 
         	isHoliday: 休假， presentMonth: 当前月
         **/
        public static final int Calendar_WeekBgColor = 0x7f0b0021;
        public static final int Calendar_DayBgColor = 0x7f0b0022;
        public static final int isHoliday_BgColor = 0x7f0b0023;
        public static final int unPresentMonth_FontColor = 0x7f0b0024;
        public static final int isPresentMonth_FontColor = 0x7f0b0025;
        public static final int isToday_BgColor = 0x7f0b0026;
        /**
         * commonReminder has the higher value (0x7f0b0028) and specialReminder the lower
         * (0x7f0b0027), the reverse of their order here. Matching them by position when rechecking
         * against R would swap the two.
         */
        public static final int commonReminder = 0x7f0b0028;
        public static final int specialReminder = 0x7f0b0027;
        public static final int Calendar_WeekFontColor = 0x7f0b0029;
       
        
        /** Textview color **/
        public static final int TextColorWhite = 0x7f0b0015; 
        public static final int TextColorBlack = 0x7f0b0014; 
        public static final int calendar_line = 0x7f0b002c; 
        public static final int TextColorGray = 0x7f0b0016; 
        /** Bar text color **/
        public static final int option_bar = 0x7f0b001c; 
        public static final int option_bar_selected = 0x7f0b001d;
        
        public static final int TextOption=0x7f0b0017;
    }
    
    /**
     * Dimension ids, all in the 0x7f07 block from 0x7f070014 to 0x7f07001c.
     */
    public static final class dimen {
        
        /** The header footer hight **/
        public static final int head_view_hight=0x7f07001a;
        public static final int titile_bar_hight = 0x7f070014;
        public static final int edu_bottom_hight = 0x7f070015;
        
        public static final int home_slidingmenu_offset = 0x7f070017;
        public static final int wheel_text_size = 0x7f070016;
        public static final int pad_login = 0x7f070018;
        public static final int pad_login_bg = 0x7f070019;
        public static final int pad_login_input_bg = 0x7f07001b;
        /** 登陆文字输入大小 
                         * 
                         */
        public static final int edittext_size = 0x7f07001c;
    }

    /**
     * Drawable ids, all in the 0x7f02 block.
     */
    public static final class drawable {
        public static final int chatto_voice_playing=0x7f0200eb;
        public static final int chatting_setmode_voice_btn_normal=0x7f0200e4;
        public static final int chatfrom_voice_playing=0x7f0200db;
        public static final int sound_line1=0x7f020297;
        public static final int sound_line=0x7f020296;
        public static final int video_play=0x7f0202c9;
        public static final int video_pause=0x7f0202c8;
        public static final int video_default=0x7f0202c7;
        public static final int media_pause=0x7f020225;
        /** 阴影 左右，上下 **/
        public static final int shadow=0x7f020287;
        public static final int shadowright=0x7f020288;
        /** 喇叭按钮 声音 **/ 
        public static final int soundenable=0x7f020298;
        /** 音量播放 **/
        public static final int media_play=0x7f020226;
        
        /** 搜索箭头样式 **/
        public static final int arrow_down=0x7f020075;
        /**
         * Upper-case hex digits give the same int as lower case, so 0x7F020203 equals 0x7f020203.
         */
        public static final int infoicon=0x7F020203;
        
        public static final int wheel_bg = 0x7f0202f5;
        public static final int wheel_val = 0x7f0202f6;
        
        public static final int logo = 0x7f020221;
        public static final int doodle_all_wenzi_bg_006 = 0x7f020164;
        
    }

    /**
     * View ids, all in the 0x7f08 block, whether they are written in hex or in decimal.
     */
    public static final class id {
        
        public static final int bar_text = 0x7f08038f;  // slidingmenu
        public static final int bar = 0x7f08038e;   // slidingmenu
        /**
         * Decimal literals are the same kind of id in another notation. For example, 2131231308 is
         * 0x7f08024c and 2131231307 is 0x7f08024b, both inside this class's 0x7f08 block.
         */
        public static final int text6 = 2131231308;
        public static final int text5 = 2131231307;
        /** 输入法控制层 
         * 
         */
        public static final int frameLayout1 = 0x7f0801f5;
        /** 发布和取消 
         * 
         */
        public static final int notice = 0x7f0801a1;
        /** 计划搜索按钮 **/
        public static final int loginBtn=0x7f080192;
        public static final int et_password=0x7f08018f;
        /** 计划查询账号与密码 **/
        public static final int et_accounts=0x7f08018d;
        public static final int submit=0x7f080236;
        /** 滑动列表项 
         * 
         */
        public static final int listView=0x7f080092;
        
        /** 图片滑动显示 
         * 
         */
        public static final int imageView = 0x7f08015f;
        
        /** 图片样式 滚动
         * 
         */
        public static final int image=0x7f080188;
        public static final int ll=0x7f08012c;
        public static final int  name=0x7f080160;
        /**
         * gridview is the first entry of the id block, 0x7f080000.
         */
        public static final int gridview = 0x7f080000;
        
        /** 留言 **/
        public static final int text1 = 2131231083;
        public static final int text2 = 2131231027;
        public static final int text3 = 2131231084;
        public static final int text4 = 2131231085;
        public static final int time = 2131230799;
        public static final int linearLayout1 = 2131231037;
        /** 标题区域 
         * 
         */
        public static final int content=0x7f080168;
        public static final int title=0x7f080132;
        public static final int webView=0x7f080167;
        public static final int backBtn=0x7f08012e;
        public static final int textView=0x7f08012d;
        public static final int button1 = 2131231209;
        public static final int button2 = 2131231212;
        public static final int button3 = 2131231215;
        public static final int button4 = 2131231218;
        public static final int layout2 = 2131231226;
        public static final int layout3 = 2131231229;
        public static final int layout1 = 2131231223;
        public static final int edittext = 0x7f0800ed;
        
        // video list footer item id
        public static final int head_progressBar = 0x7f08012b;
        public static final int head_arrowImageView = 0x7f080391;
        public static final int head_tipsTextView = 0x7f080392; 
        public static final int head_lastUpdatedTextView = 0x7f080393;
        /**
         * footer, bar, bar_text and the head_ views from head_arrowImageView on sit together from
         * 0x7f08038d to 0x7f080393. head_progressBar is apart from them at 0x7f08012b, and
         * 0x7f080390 is not used here.
         */
        public static final int footer = 0x7F08038D;
        
	    //play entity item
	  	public static final int right = 0x7f08002b;
	  	public static final int nickname = 0x7f08007e;
	  	public static final int bottom = 0x7f08002e;
	  	public static final int text = 0x7f080038;
	  	public static final int top = 0x7f08002f;
    }

    /**
     * Layout ids in the 0x7f03 block. The two footers and the header are adjacent, 0x7f0300ee to
     * 0x7f0300f0.
     */
    public static final class layout {
        public static final int all_listview=0x7f030031;
        
        //define default include listview footer
        public static final int v_listview_footer=0x7f0300ee; 
        public static final int v_listview_footer2=0x7f0300ef; 
       
        //define default include listview header
        public static final int v_listview_header_new=0x7f0300f0;
    }

    /**
     * String ids in the 0x7f09 block. The custom list view texts run without a gap from 0x7f09006d
     * to 0x7f090074.
     */
    public static final class string {
        public static final int app_name = 0x7f090013;
        
        public static final int confirm = 0x7F090062;
        public static final int cancel = 0x7F090061;
        public static final int tag_tag_bean = 0x7F09005E;
		public static final int tag_tag_cursor_bean = 0x7f09005f;
	
		//setting
		public static final int progress_content = 0x7F09005D;
	  	
	    //custom listview
	    public static final int list_view_footer_text = 0x7f09006d;
	    public static final int release_refresh = 0x7f09006e;
	    public static final int drop_down_refresh = 0x7f09006f;
	    public static final int be_refreshing = 0x7f090070;
	    public static final int latest_updates = 0x7f090071;
	    public static final int loadmore = 0x7f090072;
	    public static final int loadmore_tolast = 0x7f090073;
	    public static final int refresh = 0x7f090074;
	    
		
	    public static final int no_send_message = 0x7F09007E;

	    public static final int err_username_length = 0x7F09007C;
	    
	    public static final int err_passwd_length = 0x7F09007D;
		/** No server connect **/
		public static final int err_server = 0x7f09006b;
    }

    public static final class style {

    }

    
    public static final class integer {

    }
    

    
    /**  Resource Array
    
     */
    public static final class styleable {
  
        /**
         * Not a copy: this field holds the same int[] object as R.styleable.Panel, so both names
         * see any change to its elements. Because it is not a compile-time constant, it is read
         * when Comm_R.styleable is initialized, not inlined into callers.
         */
        public static final int[] Panel = R.styleable.Panel;
        /**
         * The Panel_ values are positions in that array, as the typed-array getters expect. They
         * run 0 to 7 in order, so R.styleable.Panel has to list the eight Panel attributes in this
         * same order. A regenerated R that reorders or shortens the array sends reads to the wrong
         * attribute or past its end.
         */
        public static final int Panel_animationDuration = 0;
        public static final int Panel_position = 1;
        public static final int Panel_handle = 2;
        public static final int Panel_content = 3;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_weight = 5;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_closedHandle = 7;

    }
}
