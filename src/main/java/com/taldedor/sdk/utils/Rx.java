/*
 * Holds resource names as string constants, grouped in nested interfaces by resource type after
 * the pattern of Android's R class. In several entries the field name and its value differ, and
 * only the value can match a resource.
 */
package com.taldedor.sdk.utils;

/**
 * Interface fields are implicitly public static final compile-time constants, so their values are
 * inlined into the classes that use them; after changing a value, those classes must be
 * recompiled.
 */
public interface Rx {

    /**
     * Layout names. A value may carry the pyw_ or pywx_ prefix whatever the field's own prefix is.
     */
    public interface layout {

        /**
         * For example, pyw_usercnter_activity_p holds "pywx_activity_portrait", a value not built
         * from the field name.
         */
        String pyw_usercnter_activity_p = "pywx_activity_portrait";
        String pyw_usercnter_activity = "pywx_activity_usercenter";
        String pywx_activity_pcenter_p = "pywx_activity_pcenter_p";
        String pywx_activity_pcenter = "pywx_activity_pcenter";
        String pywx_dialog_exit = "pywx_dialog_exit";
        String pywx_dialog_unauth_tips = "pywx_dialog_unauth_tips";
        String pywx_dialog_unauth_end = "pywx_dialog_unauth_end";
        String pywx_dialog_realname_auth = "pywx_dialog_realname_auth";
        String pywx_dialog_logout = "pywx_dialog_logout";
        String pywx_fast_register = "pywx_fast_register";
        String pywx_find_pwd = "pywx_find_pwd";
        String pywx_griditem_account = "pywx_griditem_account";
        String pywx_commo_tittle = "pywx_commo_tittle";
        String pywx_pwd_login = "pywx_pwd_login";
        String pywx_register = "pywx_register";
        String pywx_reset_pwd = "pywx_reset_pwd";
        String pywx_sms = "pywx_sms";
        String pywx_top = "pywx_top";
        String pywx_item_account = "pywx_item_account";
        String pywx_web = "pywx_web";
        String pywx_view_imageview = "pywx_view_imageview";
        String pywx_fragment_accountmanager_land = "pywx_fragment_accountmanager_land";
        String pywx_fragment_auth_land = "pywx_fragment_auth_land";
        String pywx_dialog_bind_phone = "pywx_dialog_bind_phone";
        String pywx_fragment_setpwd_land = "pywx_fragment_setpwd_land";
        String pywx_dialog_login_start = "pywx_dialog_login_start";
        String pywx_fragment_bindphone_land = "pywx_fragment_bindphone_land";
        String pywx_dialog_tips = "pywx_dialog_tips";
        String pyw_dialog_custom_progress = "pywx_dialog_custom_progress";
        String pyw_activity_launcher_portrait = "pyw_activity_launcher_portrait";
        String pyw_activity_launcher_landscape = "pyw_activity_launcher_landscape";
        String pywx_fragment_cash_land = "pywx_fragment_cash_land";
        String pywx_fragment_bindali_land = "pywx_fragment_bindali_land";
        String pywx_fragment_contact_land = "pywx_fragment_contact_land";
        String pywx_cache = "pywx_cache";
        String pywx_detail_item = "pywx_detail_item";
        String pywx_fragment_redpack_land = "pywx_fragment_redpack_land";
        String pywx_redpacket_item = "pywx_redpacket_item";
        String pywx_dialog_fillin_tips = "pywx_dialog_fillin_tips";
        /**
         * These two fields hold the pywx_dialog_pay names, so renaming those layouts means
         * changing these values, not the field names.
         */
        String pywx_super_pay_p = "pywx_dialog_pay_p";
        String pywx_super_pay = "pywx_dialog_pay";
        /**
         * The field is prefixed pywx_ but the value starts with pyw_.
         */
        String pywx_dialog_token_error = "pyw_dialog_token_error";
    }

    /**
     * View ids. Several pairs share a suffix but not a prefix, such as pywx_iv_delete and
     * pyw_iv_delete or pywx_tv_phone and pyw_tv_phone. They hold different values, and each must
     * match the id used in its layout.
     */
    public interface id {
        String pywx_iv_back = "pywx_iv_back";
        String pywx_iv_xiala = "pywx_iv_xiala";
        String pywx_tv_phone = "pywx_tv_phone";
        String pywx_fast_re = "pywx_fast_re";
        String pywx_layout_list_account = "pywx_layout_list_account";
        String pywx_img_dagou = "pywx_img_dagou";
        String pywx_tv_user_agreement = "pywx_tv_user_agreement";
        String pywx_tv_private_policy = "pywx_tv_private_policy";
        String pywx_layout_login_account = "pywx_layout_login_account";
        /**
         * This is a separate id from pyw_et_login_account further down; the two values differ by
         * prefix.
         */
        String pywx_et_login_account = "pywx_et_login_account";
        String pywx_listView = "pywx_listView";
        String pywx_tv_user_time = "pywx_tv_user_time";
        String pywx_tv_sms = "pywx_tv_sms";
        String pywx_tv_repeat = "pywx_tv_repeat";
        String pywx_tv_register = "pywx_tv_register";
        String pywx_tv_discount = "pywx_tv_discount";
        String pywx_webView = "pywx_webView";
        String pywx_tv_delete = "pywx_tv_delete";
        String pywx_tv_pwd = "pywx_tv_pwd";
        String pywx_tv_forget = "pywx_tv_forget";
        String pywx_tv_tittle = "pywx_tv_tittle";
        String pywx_iv_delete = "pywx_iv_delete";
        String pywx_tv_fast_re = "pywx_tv_fast_re";
        String pywx_iv_eye = "pywx_iv_eye";
        String pywx_btn_entergame = "pywx_btn_entergame";
        String pywx_tv_sure = "pywx_tv_sure";
        String pywx_tv_add = "pywx_tv_add";
        String pywx_iv_title = "pywx_iv_title";
        String pyw_tv_lefttime = "pyw_tv_lefttime";
        String pyw_btn_cancle = "pyw_btn_cancle";
        String pyw_btn_contact = "pyw_btn_contact";
        String pyw_tv_username = "pyw_tv_username";
        String pyw_tv_design = "pyw_tv_design";
        String pyw_btn_sms = "pyw_btn_sms";
        String pyw_et_phone = "pyw_et_phone";
        String pyw_et_sms = "pyw_et_sms";
        String pyw_btn_ensure = "pyw_btn_ensure";
        String pyw_btn_logout_cancel = "pyw_btn_logout_cancel";
        String pyw_btn_exit_cancel = "pyw_btn_exit_cancel";
        String pyw_btn_exit_ensure = "pyw_btn_exit_ensure";
        String pyw_btn_logout_ensure = "pyw_btn_logout_ensure";
        String pyw_btn_bind = "pyw_btn_bind";
        String pyw_et_name = "pyw_et_name";
        String pyw_tv_pay_money = "pyw_tv_pay_money";
        String pyw_layout_wechat = "pyw_layout_wechat";
        String pyw_iv_choice_wechat = "pyw_iv_choice_wechat";
        String pyw_layout_ali = "pyw_layout_ali";
        String pyw_iv_choice_ali = "pyw_iv_choice_ali";
        String pyw_layout_account_normal = "pyw_layout_account_normal";
        String pyw_layout_account_new = "pyw_layout_account_new";
        String pyw_layout_btns = "pyw_layout_btns";
        String pyw_tv_redpack_enter = "pyw_tv_redpack_enter";
        String pyw_layout_gift = "pyw_layout_gift";
        String pyw_view_layout = "pyw_view_layout";
        String pyw_view_grid = "pyw_view_grid";
        String pyw_page_first = "pyw_page_first";
        String pyw_page_second = "pyw_page_second";
        String pyw_layout_authed = "pyw_layout_authed";
        String pyw_tv_account_name = "pyw_tv_account_name";
        String pyw_auth_bg = "pyw_auth_bg";
        String pyw_layout_list = "pyw_layout_list";
        /**
         * The numbered series stop at item4, view_item3, underline1 and line1, so a layout with
         * more items needs new constants here.
         */
        String pyw_tv_item0 = "pyw_tv_item0";
        String pyw_tv_item1 = "pyw_tv_item1";
        String pyw_tv_item2 = "pyw_tv_item2";
        String pyw_tv_item3 = "pyw_tv_item3";
        String pyw_tv_item4 = "pyw_tv_item4";
        String pyw_view_item0 = "pyw_view_item0";
        String pyw_view_item1 = "pyw_view_item1";
        String pyw_view_item2 = "pyw_view_item2";
        String pyw_view_item3 = "pyw_view_item3";
        String pyw_view_underline0 = "pyw_view_underline0";
        String pyw_view_underline1 = "pyw_view_underline1";
        String pyw_view_line0 = "pyw_view_line0";
        String pyw_view_line1 = "pyw_view_line1";
        String pyw_tv_money = "pyw_tv_money";
        String pyw_tv_account = "pyw_tv_account";
        String pyw_v_back = "pyw_v_back";
        String pyw_tv_time = "pyw_tv_time";
        String pyw_iv_delete = "pyw_iv_delete";
        String pyw_tv_version = "pyw_tv_version";
        String pyw_btn_share = "pyw_btn_share";
        String pyw_iv_tips_word = "pyw_iv_tips_word";
        String pyw_btn_rule = "pyw_btn_rule";
        String pyw_progress_loading_bar = "pyw_progress_loading_bar";
        String pyw_iv_gift_icon = "pyw_iv_gift_icon";
        String pyw_btn_getgift = "pyw_btn_getgift";
        String pyw_tv_level_pack = "pyw_tv_level_pack";
        String pyw_btn_get = "pyw_btn_get";
        String pyw_tv_phone = "pyw_tv_phone";
        String pyw_tv_logout_tips = "pyw_tv_logout_tips";
        String pyw_tv_tips = "pyw_tv_tips";
        String m = "m";
        String s = "s";
        String time = "time";
        String rule1 = "rule1";
        String pyw_tv_gift_name = "pyw_tv_gift_name";
        String pyw_tv_desc = "pyw_tv_desc";
        String rule = "rule";
        String h = "h";
        String pyw_tv_discount_money = "pyw_tv_discount_money";
        String pyw_iv_uc_icon = "pyw_iv_uc_icon";
        String pyw_iv_uc_ali = "pyw_iv_uc_ali";
        String pyw_tv_uc_text = "pyw_tv_uc_text";
        String pyw_uc_bg = "pyw_uc_bg";
        String pyw_tv_money_num = "pyw_tv_money_num";
        String pyw_btn_change_account = "pyw_btn_change_account";
        String pyw_btn_exchange = "pyw_btn_exchange";
        String pyw_et_login_account = "pyw_et_login_account";
        String pyw_imageView1 = "pyw_imageView1";
        String pyw_iv_click_web = "pyw_iv_click_web";
        String pyw_tv_account_state = "pyw_tv_account_state";
        String pyw_tv_bindali = "pyw_tv_bindali";
        String pyw_tv_content = "pyw_tv_content";
        String pyw_tv_head = "pyw_tv_head";
        String pyw_tv_loading_tips = "pyw_tv_loading_tips";
        String pyw_tv_moeny = "pyw_tv_moeny";
        String pyw_tv_pack_detail = "pyw_tv_pack_detail";
        String pyw_tv_qq = "pyw_tv_qq";
        String pyw_tv_reset_tips = "pyw_tv_reset_tips";
        String pyw_tv_result = "pyw_tv_result";
        String pyw_tv_role = "pyw_tv_role";
        String pyw_tv_text0 = "pyw_tv_text0";
        String pyw_tv_text1 = "pyw_tv_text1";
        String pywx_tv_user_name = "pywx_tv_user_name";
    }

    /**
     * Declares no constants, so no dimension names are held here.
     */
    public interface dimen {
    }

    /**
     * Drawable names. The shape and ripple entries come in matching sets ending in aaaaaa and
     * ffaa00.
     */
    public interface drawable {
        String pywx_img_shiming = "pywx_img_shiming";
        String pywx_img_yxzh = "pywx_img_yxzh";
        String pywx_img_pwd = "pywx_img_pwd";
        String pywx_img_kefu = "pywx_img_kefu";
        String pywx_img_jinru = "pywx_img_jinru";
        String pywx_img_hb = "pywx_img_hb";
        String pywx_img_float = "pywx_img_float";
        String pywx_img_eyekai = "pywx_img_eyekai";
        String pywx_img_eyebi = "pywx_img_eyebi";
        String pywx_img_dagou_normal = "pywx_img_dagou_normal";
        String pywx_img_bind_phone = "pywx_img_bind_phone";
        String pywx_ripple_stroke_aaaaaa = "pywx_ripple_stroke_aaaaaa";
        String pywx_shape_15radius_aaaaaa = "pywx_shape_15radius_aaaaaa";
        String pywx_img_no_dagou_normal = "pywx_img_no_dagou_normal";
        String pywx_shape_radius_stroke_aaaaaa = "pywx_shape_radius_stroke_aaaaaa";
        String pywx_shape_15radius_ffaa00 = "pywx_shape_15radius_ffaa00";
        String pywx_ripple_stroke_ffaa00 = "pywx_ripple_stroke_ffaa00";
        String pywx_shape_radius_stroke_ffaa00 = "pywx_shape_radius_stroke_ffaa00";
        String pywx_img_float_transparent = "pywx_img_float_transparent";
    }

    public interface string {
        String pyw_sdk_type = "pyw_sdk_type";
    }

    /**
     * Attribute names carry no prefix, unlike the other groups, and each value must equal the
     * declared attribute name exactly.
     */
    public interface attr {
        String inputCount = "inputCount";
        String inputSpace = "inputSpace";
        String focusColor = "focusColor";
        String defaultColor = "defaultColor";
        String underlineHeight = "underlineHeight";
        String underlineSpace = "underlineSpace";
        String cursorDrawable = "cursorDrawable";
        String mTextSize = "mTextSize";
    }

    /**
     * Two color names, which pair with the aaaaaa and ffaa00 drawable sets above.
     */
    public interface color {
        String pyw_AAAAAA = "pyw_AAAAAA";
        String pyw_FFFFAA00 = "pyw_FFFFAA00";
    }

    /**
     * Style names. Each value is identical to its field name.
     */
    public interface style {
        String PYWTheme_Widget_Dialog = "PYWTheme_Widget_Dialog";
        String PYWThem_LoginningDialog_Anim = "PYWThem_LoginningDialog_Anim";
        String PYWThem_DialogShowAnim = "PYWThem_DialogShowAnim";
    }

    public interface anim {
        /**
         * The field is prefixed pywx_ but the value is "pyw_loading".
         */
        String pywx_loading = "pyw_loading";
    }
}
