/*
 * Sends text, image, video and file messages to WeChat through the Open SDK IWXAPI held by
 * AppEventHelper. Each public method returns false for empty input or when no API instance exists.
 * Otherwise it builds a WXMediaMessage for its media type and hands it to sendMessage, whose
 * return value is IWXAPI.sendReq's result. isMoment selects the timeline scene instead of a chat
 * session.
 */
package com.branelin.base.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.branelin.base.config.AppEventHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class ShareWeChatUtils {


    /**
     * 分享纯文字到微信
     *
     * @param text    要分享的文字内容
     * @param isMoment 是否分享到朋友圈
     */
    public static boolean shareText(String text, boolean isMoment) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // A null instance makes the share return false before any message is built.
        IWXAPI wxApi = AppEventHelper.INSTANCE.getWxApi();
        if (wxApi == null) {
            return false;
        }

        // 构建分享消息对象
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        msg.description = text;

        return sendMessage(wxApi, msg, isMoment);
    }

    /**
     * 分享图片到微信
     *
     * @param bitmap   要分享的图片 Bitmap 对象
     * @param isMoment 是否分享到朋友圈
     */
    public static boolean shareImage(Bitmap bitmap, boolean isMoment) {
        if (bitmap == null) {
            return false;
        }
        IWXAPI wxApi = AppEventHelper.INSTANCE.getWxApi();
        if (wxApi == null) {
            return false;
        }

        // 构建分享消息对象
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // 将 Bitmap 缩放为指定大小
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // 缩放结果可能与原图为同一对象，此时不能提前回收
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = bitmapToByteArray(thumb, true);

        return sendMessage(wxApi, msg, isMoment);
    }

    /**
     * 分享视频到微信
     *
     * @param videoUrl 要分享的视频链接
     * @param isMoment 是否分享到朋友圈
     */
    public static boolean shareVideo(String videoUrl, boolean isMoment) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        IWXAPI wxApi = AppEventHelper.INSTANCE.getWxApi();
        if (wxApi == null) {
            return false;
        }

        // 构建分享消息对象
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        // The title and description are fixed strings, not values from the caller.
        msg.title = "视频标题";
        msg.description = "视频描述";

        return sendMessage(wxApi, msg, isMoment);
    }

    /**
     * 分享文件到微信
     *
     * @param filePath 要分享的文件路径
     * @param title    文件标题
     * @param isMoment 是否分享到朋友圈
     */
    public static boolean shareFile(String filePath, String title, boolean isMoment) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        IWXAPI wxApi = AppEventHelper.INSTANCE.getWxApi();
        if (wxApi == null) {
            return false;
        }
        // 构建分享消息对象
        WXFileObject file = new WXFileObject();
        file.filePath = filePath;
        WXMediaMessage msg = new WXMediaMessage(file);
        // Only the title comes from the caller; no description is set for files.
        msg.title = title;

        return sendMessage(wxApi, msg, isMoment);
    }


    /**
     * 发送分享消息
     *
     * @param msg      分享消息对象
     * @param isMoment 是否分享到朋友圈
     */
    private static boolean sendMessage(IWXAPI wxApi, WXMediaMessage msg, boolean isMoment) {
        // 创建发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 生成唯一的事务标识
        req.transaction = String.valueOf(System.currentTimeMillis());
        // 设置分享消息对象
        req.message = msg;
        // 设置分享场景（朋友圈或好友）
        req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 发送分享请求
        return wxApi.sendReq(req);
    }

    /**
     * 将 Bitmap 对象转换为字节数组
     *
     * @param bitmap 要转换的 Bitmap 对象
     * @param needRecycle 是否回收
     */
    private static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        //输出流
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //将bitmap压缩成png图，输出到output中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        //回收bitmap空间
        if (needRecycle) {
            bitmap.recycle();
        }
        //转换成字节数组
        byte[] result = output.toByteArray();
        try {
            //关闭输出流
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
