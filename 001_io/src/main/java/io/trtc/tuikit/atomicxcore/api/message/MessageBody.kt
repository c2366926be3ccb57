/*
 * Holds the content of one message in a single flat record, with separate fields for text, images,
 * video, sound, files, faces, system entries and custom data. Every field defaults to null or
 * zero, so a body fills only the group that matches its kind and leaves the rest unset.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcelable code from the constructor properties, so SystemMessageInfo and
 * CustomMessageInfo must be parcelable types too. Because every property is a var, equals and
 * hashCode change after a mutation.
 */
@Parcelize
data class MessageBody(

    /** 文本内容 */
    var text: String? = null,

    /** 原图本地地址 */
    var originalImagePath: String? = null,
    /** 原图宽度 */
    var originalImageWidth: Int = 0,
    /** 原图高度 */
    var originalImageHeight: Int = 0,
    /** 原图大小 */
    var originalImageSize: Int = 0,

    /** 缩略图本地地址 */
    var thumbImagePath: String? = null,

    /** 大图本地地址 */
    var largeImagePath: String? = null,

    /** 视频文件地址 */
    var videoPath: String? = null,
    /** 视频类型 */
    var videoType: String? = null,
    /** 视频大小 */
    var videoSize: Int = 0,
    /** 视频时长 */
    var videoDuration: Int = 0,

    /** 视频封面图本地地址 */
    var videoSnapshotPath: String? = null,
    /** 封面图宽度 */
    var videoSnapshotWidth: Int = 0,
    /** 封面图高度 */
    var videoSnapshotHeight: Int = 0,
    /** 封面图大小 */
    var videoSnapshotSize: Int = 0,

    /** 音频本地地址 */
    var soundPath: String? = null,
    /** 音频大小 */
    var soundSize: Int = 0,
    /** 音频时长 */
    var soundDuration: Int = 0,
    /** 语音是否已播放 */
    var isSoundPlayed: Boolean? = null,

    /** 文件本地地址 */
    var filePath: String? = null,
    /** 文件名 */
    var fileName: String? = null,
    /** 文件大小 */
    var fileSize: Int = 0,

    /** 表情索引 */
    var faceIndex: Int = 0,
    /** 表情名称 */
    var faceName: String? = null,

    /** 系统消息 */
    var systemMessage: List<SystemMessageInfo>? = null,

    /** 自定义消息 */
    var customMessage: CustomMessageInfo? = null

) : Parcelable
