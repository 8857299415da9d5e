package com.mm.android.mobilecommon.utils;

import android.content.Context;

public class DHPerformanceEngine {

    /**
     * Events grouped by the screen they come from, as the section comments mark. These are plain
     * enum constants, so renaming or moving one changes its name() or ordinal().
     */
    public enum EventID {
        // 登录注册
        login_register,//注册
        login_login,//启动登录
        login_forget_password,//忘记密码

        // 我的，个人中心
        mine_login,//账号登录在个人中心页面
        home_login,//首页扫码登录
        home_mode_switch,//账号模式切换

        //首页
        home_add,//首页添加设备
        home_add_type_scan,//扫一扫添加
        home_add_type_ip,//IP/域名添加
        home_add_type_online,//在线设备添加
        home_menu_preview,//首页左侧Menu
        home_menu_replay,
        home_menu_intercom,
        home_menu_favorite,
        home_menu_cloud_storage,
        home_menu_file_manager,
        home_menu_alarm_control,
        home_menu_access_control,
        home_device_share,//首页分享
        home_device_host,//首页主机子设备
        bottom_type_home,//底部导航
        bottom_type_message,
        bottom_type_mine,
        home_device_more,
        home_device_more_detail,//预览播放页
        home_device_more_top,//设备拖动置顶
        home_device_play,

        // 我的
        mine_qr_code,//二维码
        mine_account_manager,//账号管理
        mine_setting,//设置
        mine_general_setting,//常用设置
        mine_tool_housekeeper,//工具箱
        mine_maintain_service,//维保服务
        mine_help,//帮助中心
        mine_privacy,//隐私声明
        mine_about,//关于
        mine_device_share,//我的分享
        mine_batch_managed,//免费绿通
        mine_device_export,//设备导出
        mine_files,

        // 设备详情
        device_detail_share,
        device_detail_edit,
        device_detail_msg_switch,
        device_detail_alarm_multi,
        device_detail_alarm,
        device_detail_xvr_protect,
        device_detail_bell_setting,
        device_detail_protection_setting,
        device_detail_stream_config,
        device_detail_encrypt,
        device_detail_audio_record,
        device_detail_quick_response,
        device_detail_whitelight,
        device_detail_led_indicator,
        device_detail_gateway_network,
        device_detail_network,
        device_detail_time_zone,
        device_detail_cloud_upgrade,
        device_detail_remote_config,
        device_detail_alarm_out,
        device_detail_storage_manager,
        device_detail_parameter,
        device_detail_restart,
        device_detail_delete,

        //预览播放
        preview_home,//页面进入
        preview_channel_select,//通道选选择
        preview_setting,//设置
        preview_stop_start,//起停
        preview_clarity,//流畅模式切换
        preview_sound,//单屏声音
        preview_split_screen,//切屏
        preview_full_screen,//全屏
        preview_playback,//进入回放
        preview_capture,//截图
        preview_talk,//对讲
        preview_record,//录像
        preview_open_vedio,


        //远程回放
        playback_stop_start,//起停
        playback_speed,//倍速
        playback_frame,//逐帧
        playback_sound,//声音
        playback_switch_screen,//切屏
        playback_screenshots,//截屏
        playback_record,//录像
        playback_shear,//剪辑
        playback_fisheye,//鱼眼
        playback_screening,//筛选
        playback_footage,//切换录像类型

        //消息
        message_alarm,//告警菜单
        message_mail,//消息菜单
        message_alarm_all,//全部设备告警deviceId ####
        message_alarm_camera,//摄像机告警
        message_alarm_door,//门禁告警
        message_alarm_gateway,//网关告警
        message_alarm_access,//门禁通道告警deviceId channelId ####
        message_center_login,//消息中心APP登录
        message_all_read,//全部已读消息

        //添加设备
        account_device_add_upnp,
        account_device_add_ddns,
        account_device_add_ddns_save,
        local_device_add_upnp,
        local_device_add_ddns,
        local_device_add_ddns_save,
    }

    /**
     * The id is a free String, not an EventID, so nothing in this signature ties callers to the
     * constants above.
     */
    public static void uploadEventReport(Context context, String eventId) {
    }


}
