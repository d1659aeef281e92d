package com.star.livecloud.callbck;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * Holds only the static lookup table. The class keeps no state of its own.
 */
public class UrlErrorEnum implements Serializable {
    /**
     * Maps an error code to a small category number. Most codes map to 2, while a few map to 1, 3
     * or 4, so callers can branch on the category instead of on every code. A code that is absent
     * returns null from get(int), and get(int, Integer) returns the supplied default.
     */
    public static SparseArray<Integer> getErrorEnum = new SparseArray<Integer>() {
        {
            put(10701, 2); // 错误的AppKey
            put(10901, 2); // 无此插件功能
            put(10702, 2); // 无权限调用该接口
            put(11001, 2); // 用户不存在
            put(11101, 2); // 头像上传失败
            put(11201, 2); // 该用户下不存在此直播
            put(11401, 2); // 关注失败，关注直播不存在
            put(11501, 2); // 未关注该故事
            put(10801, 2); // 搜索错误
            put(10501, 2); // 缺少参数
            put(10001, 2); // 直播创建失败

            put(10101, 2); // 直播获取失败
            put(10102, 2); // 没有此直播或此直播流已关闭
            put(10201, 2); // 非正在直播状态
            put(10301, 2); // 非回放状态
            put(10103, 2); // 直播套餐不存在
            put(10401, 2); // 禁言失败，禁言用户不存在
            put(10402, 2); // 解除禁言失败，解除禁言用户不存在
            put(10403, 2); // 踢下线失败，给用户不在线上或正被踢下线
            put(10404, 2); // 黑名单用户不存在
            put(10405, 2); // 已存在黑名单
            put(10406, 2); // 移除黑名单用户失败
            put(10407, 2); // 踢下线的接口不存在
            put(10408, 2); // 权限不足，无此操作权限
            put(10409, 2); // 当前用户已经被踢下线

            put(40001, 2); // 表示内容错误（不是 title， desc，icon，这里是自定义的key）
            put(40002, 2); // 表示拉流流id不存在
            put(40003, 2); // 表示拉流 流id无效（被回收或被释放）
            put(40004, 2); // 表示拉流 流id已经开始拉流
            put(40005, 2); // 表示拉流 流id未开始拉流
            put(40006, 2); // 表示alias不正确 （设置的alias必须在alias,alias1,alias2取值）
            put(40007, 2); // 表示create_rtmp_streamer中用户无此流id

            put(10305, 2); // 调用过程发生错误
            // Category 1 is used for HTTP connection failure, for timeouts and for a live stream
            // that has not started yet, all cases the user may retry or wait out.
            put(40008, 1); // 连接http协议失败，或者打开http网络失败
            put(40009, 2); // 表示数据不是合法的json结构
            put(40010, 2); // 表示拉流接口 不合法的播放地址(AUTO\RTMP\HTTP...)
            put(40011, 2); // 表示推流接口的属性（属性可输入属性为：url,bind_addr）中的url不合法
            put(40012, 2); // 表示推流接口 流id已经开始或未注册

            put(40013, 2); // 字符转换为数字或数字转换为字符错误
            put(40014, 2); // json结构解析错误，键值对不存在，即服务器json请求响应错误
            put(40015, 2); // 直播套餐参数不正确
            put(40016, 1); // 直播状态未开始 或者无播放流（未开播）直播未开始，请提示用户等待开始
            put(40017, 2); // 直播账号创建失败（刚创建账号时发生的错误）
            put(40018, 2); // 签名配置 sign file 初始化失败
            put(40019, 2); // 媒资消息列表内存申请失败
            put(40020, 2); // 媒资文件加载内存失败
            put(40021, 2); // 媒资文件写入内存失败
            put(40022, 2); // 媒资文件解析路径错误
            put(40023, 2); // 默认流为空
            put(40024, 2); // 节点获取超时
            put(40025, 2); // 节点查询失败
            put(40026, 2); // 数据类型不相等
            // Category 3 is used for a stream already in use, a duplicate live room and a
            // client-side HTTP error.
            put(10104, 3); // 直播流已在使用中
            put(40027, 2); // 非法访问
            put(40028, 2); // 节点为空
            put(40029, 2); // 直播信息获取错误
            put(40030, 2); // 互动ID为空
            put(40031, 2); // 直播的状态是STATUS_STOP，意思是直播的视频被暂停了
            put(40032, 2); // socket连接错误
            put(40033, 2); // 涉嫌抄袭其他社区图片
            put(40034, 2); // 占用非流媒体端口
            put(40035, 2); // RTSP ACK 头不完整
            put(40036, 2); // RTSP RESP 头不完整
            put(40037, 2); // 涉嫌出现敏感词
            put(40038, 2); // 没有找到端口
            put(40039, 2); // 表示资源为空
            put(40040, 2); // 视频首帧失败
            put(40041, 2); // 初始化拉流的句柄失败
            put(40042, 2); // 表示设置流的格式出错了
            put(40043, 2); // 表示创建拉流接口失败
            put(40044, 2); // 打开流的时候出错了
            put(40045, 2); // 表示 实体级别获取不到流
            put(40046, 2); // 表示插入流的时候出现了问题。
            put(40047, 2); // 表示拉流时 未找到流
            put(40048, 2); // 表示拉流 流id无音视频
            put(40049, 2); // 表示拉流 流id创建的转码流错误
            put(40050, 2); // 表示拉流 流id无可读数据
            put(40051, 2); // 表示拉流 流id已经存在，是正在播放的
            put(40052, 2); // 表示拉流 流id的outputctx为空
            put(40053, 2); // 表示推rtmp流的时候 output ctx为空
            put(40054, 2); // 表示推rtmp的时候 获取url路径超时
            put(40055, 2); // 表示推rtmp流的时候 地址是空
            put(40056, 2); // 表示推rtmp流的时候 流id没有注册
            put(40057, 2); // 表示推rtmp流的时候 流id已经开始了推流器
            put(40058, 2); // 表示推rtmp流的时候 没有指定推流的url
            put(40059, 2); // 表示推rtmp流的时候 绑定地址参数不可用，没有
            put(40060, 2); // 表示usr_key不能为空
            put(40061, 2); // 表示当前用户已经登录了
            put(40062, 2); // 表示解析数据包错误
            put(40063, 2); // 表示接口中的url字符串为空
            put(40064, 2); // 表示属性值为空
            put(40065, 2); // 表示拉流alias已经在使用中
            put(40066, 2); // 表示 not supported
            put(40067, 2); // 表示找不到可用收流端口（可能是已经存在）
            put(40068, 2); // 表示收流端口开启错误
            put(40069, 2); // 表示 使用ip端口收流，但是没有检测到对端推rtp流
            put(40070, 2); // 表示推流 用户是空的
            put(40071, 2); // 表示 更新流信息错误
            put(40072, 2); // 表示查询播放服务器上不存在该直播流
            put(40073, 2); // 未查询到播放服务器节点信息,可能server没有配置
            put(40074, 2); // 媒资播放流id错误
            put(40075, 2); // 解析rtsp包错误
            put(40076, 2); // 推流服务器未启动
            put(40077, 2); // 该流的重推流没有开启
            put(40078, 2); // 重推流URL为空
            put(40079, 2); // 流在使用中，不能关闭.可以尝试 设置alias 后 查询alias
            put(40080, 2); // 流已经被删除
            put(40081, 2); // 没有可以重用的直播线程
            put(40082, 2); // 媒体开启失败
            put(40083, 2); // url是空
            put(40084, 2); // 未查找到相关流id的利用信息(查询流量记录)
            put(40085, 2); // 未查询到相关的结点信息
            put(40086, 2); // 拨打电话失败 设置电话置忙
            put(40087, 2); // 没有留下接口提供给进程
            put(40088, 2); // 设备未创建
            put(40089, 2); // 创建接口失败
            put(40090, 2); // 收流方式不支持
            put(40091, 2); // 接口usr 不存在
            put(40092, 2); // 毫无原因的推流结束
            put(40093, 2); // url 为空
            put(40094, 2); // 流id不存在
            put(40095, 2); // rtp端口初始化失败
            put(40096, 2); // 初始化线程参数失败
            put(40097, 2); // 推流url未设置
            put(40098, 2); // 对应流id的流量记录结点为空
            put(40099, 2); // 关闭流
            put(40106, 1); // 直播未开始
            put(40107, 1); // 直播参数未设定


            //--------------------------下列错误码为表示app端的错误码---------------------------------------------
            put(-11, 3); // "resp_http错误码"
            // This is the only code that maps to category 4.
            put(40125, 4); // "直播时间非法"
            put(1, 1); // "超时"
            put(0, 1);
            // 10106 and 10108 carry the same description but map to different categories, 3 and 1.
            put(10106, 3); // 直播间重复，直播已经存在
            put(10108, 1); // 直播间重复，直播已经存在
            put(10307, 2); // 直播服务器接口返回空
            put(40500, 1); //拉流服务器无响应或网络超时
            put(40502,2);//流参与者无权限流数据
        }
    };
}
