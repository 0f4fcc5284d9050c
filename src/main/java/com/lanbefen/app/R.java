package com.lanbefen.app;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int answer=0x7f020000;
        public static final int artwork=0x7f020001;
        public static final int dial=0x7f020002;
        public static final int hangup=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int logo=0x7f020005;
    }
    public static final class id {
        public static final int acceptButton=0x7f070007;
        public static final int areaCode=0x7f07000d;
        public static final int confirmPassword=0x7f07000b;
        public static final int confirm_password=0x7f070012;
        public static final int date=0x7f070018;
        public static final int deleteButton=0x7f070019;
        public static final int email=0x7f070000;
        public static final int fiveButton=0x7f070008;
        public static final int hangupButton=0x7f070006;
        public static final int login=0x7f070002;
        public static final int new_password=0x7f070011;
        public static final int old_password=0x7f070010;
        public static final int password=0x7f070001;
        public static final int phoneNumber=0x7f070005;
        public static final int playButton=0x7f070015;
        public static final int recordButton=0x7f070013;
        public static final int register=0x7f070003;
        public static final int resetPass=0x7f070004;
        public static final int resultList=0x7f07000f;
        public static final int ringing=0x7f070009;
        public static final int saveButton=0x7f070016;
        public static final int search=0x7f07000e;
        public static final int stopButton=0x7f070014;
        public static final int submit=0x7f070017;
        public static final int textView1=0x7f07000c;
        public static final int voicemails=0x7f07000a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_phone=0x7f030001;
        public static final int activity_register_login=0x7f030002;
        public static final int activity_search_for_number=0x7f030003;
        public static final int change_password=0x7f030004;
        public static final int record_voice_message=0x7f030005;
        public static final int reset_password=0x7f030006;
        public static final int voicemail_listitem=0x7f030007;
    }
    public static final class raw {
        public static final int disconnect=0x7f040000;
        public static final int incoming=0x7f040001;
        public static final int old_telephone=0x7f040002;
        public static final int outgoing=0x7f040003;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int title_activity_register_login=0x7f060003;
        public static final int title_activity_search_for_number=0x7f060004;
    }

}
