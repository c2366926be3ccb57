/*
 * Turns Tencent Cloud IM V2TIMMessage objects into the kit's MessageInfo model. toMessageInfo
 * makes three separate decisions: status, type and body. The type and body decisions each check
 * the locally revoked status before looking at the element type. For media elements the body step
 * calls resolveLocalPath to find a file on disk, group tips use getDisplayName for member names,
 * and locally revoked messages get a notice from toRecallMessage. Whether a message belongs to the
 * current user is judged against the login user held in LoginStore.shared at call time, so results
 * depend on when the conversion runs.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.common.IMContext
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupTipsElem
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo

import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.CustomMessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.SystemMessageInfo

import java.io.File

/**
 * Stateless converter encapsulating all Tencent Cloud IM (V2TIMMessage) to MessageInfo
 * conversion logic.
 */
internal object ImMessageConverter {

    /**
     * Returns the first non-empty value among name card, nickname and user ID, in that order; a
     * null member gives an empty string. For example, an empty name card with nickname "Ann" gives
     * "Ann", and both empty gives the user ID.
     */
    fun getDisplayName(info: V2TIMGroupMemberInfo?): String {
        if (info == null) return ""
        val nameCard = info.getNameCard()
        if (!nameCard.isNullOrEmpty()) return nameCard
        val nickName = info.getNickName()
        if (!nickName.isNullOrEmpty()) return nickName
        return info.getUserID()
    }

    /**
     * Builds a new MessageInfo on every call and caches nothing. The SDK message itself is kept as
     * rawMessage, so callers can still reach fields that are not copied into the model.
     */
    fun toMessageInfo(imMessage: V2TIMMessage): MessageInfo {
        // Risk content overrides every SDK status, so a flagged message reports VIOLATION even if
        // it was sent successfully. Status codes not listed below fall back to INIT.
        val status: MessageStatus = if (imMessage.hasRiskContent()) {
            MessageStatus.VIOLATION
        } else {
            when (imMessage.status) {
                V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> MessageStatus.SENDING
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC -> MessageStatus.SEND_SUCCESS
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> MessageStatus.SEND_FAIL
                V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED -> MessageStatus.DELETED
                V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED -> MessageStatus.LOCAL_IMPORTED
                V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> MessageStatus.RECALLED
                else -> MessageStatus.INIT
            }
        }

        // Compares the sender with the logged-in user's ID. While no user info is loaded the right
        // side is null, so any non-null sender compares as not self.
        val isSelf = imMessage.getSender() == LoginStore.shared.loginState.loginUserInfo.value?.userID

        // A locally revoked message is typed SYSTEM whatever element it carried. This matches the
        // body decision below, which builds a recall notice for the same status, so type and body
        // stay consistent.
        val messageType: MessageType = if (imMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            MessageType.SYSTEM
        } else {
            when (imMessage.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> MessageType.TEXT
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> MessageType.IMAGE
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> MessageType.SOUND
                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> MessageType.VIDEO
                V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> MessageType.FACE
                V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> MessageType.FILE
                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> MessageType.CUSTOM
                V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> MessageType.SYSTEM
                else -> MessageType.UNKNOWN
            }
        }

        // The recall entry is built with the default arguments, so its reason is empty and no
        // separate profile is supplied.
        val body: MessageBody? = if (imMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            MessageBody(
                systemMessage = listOf(toRecallMessage(imMessage))
            )
        } else {
            // Each branch reads the element that matches elemType. If that element is null, the
            // let yields null and the message keeps its type but gets a null body; element types
            // not listed here also get a null body.
            when (imMessage.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                    // A text message whose text element is missing still gets a body, with null
                    // text.
                    MessageBody(text = imMessage.textElem?.text)
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                    imMessage.customElem?.let { customElem ->
                        MessageBody(
                            customMessage = CustomMessageInfo(
                                data = customElem.data,
                                description = customElem.description,
                                extensionInfo = customElem.extension
                            )
                        )
                    }
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                    imMessage.imageElem?.let { imageElem ->
                        val messageBody = MessageBody()

                        // Walks every image variant the SDK lists. Each variant is looked up under
                        // its own uuid, with the variant's type number as the suffix, so different
                        // variants resolve to different files.
                        for (image in imageElem.imageList) {
                            // Set by the callback passed to resolveLocalPath, which calls it
                            // before it returns, so the flag is current when it is read on the
                            // next lines.
                            var isLocalFileExist = false
                            val path = resolveLocalPath(
                                MessageType.IMAGE, imageElem.path, image.uuid, image.type.toString()
                            ) { result -> isLocalFileExist = result }
                            // Size and dimensions are taken only from the original variant, and
                            // they are recorded whether or not a local file was found. Every path
                            // is stored only when its file exists. Variants of any other type are
                            // ignored.
                            if (image.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                if (isLocalFileExist) messageBody.originalImagePath = path
                                messageBody.originalImageSize = image.size
                                messageBody.originalImageWidth = image.width
                                messageBody.originalImageHeight = image.height
                            } else if (image.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                                if (isLocalFileExist) messageBody.thumbImagePath = path
                            } else if (image.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                                if (isLocalFileExist) messageBody.largeImagePath = path
                            }
                        }
                        messageBody
                    }
                }

                // Size and duration are copied even when the audio is not on disk. "amr" is passed
                // as the extension, so the fallback lookup is voice/<uuid>.amr.
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                    imMessage.soundElem?.let { soundElem ->
                        val messageBody = MessageBody(
                            soundSize = soundElem.dataSize,
                            soundDuration = soundElem.duration
                        )
                        var isLocalFileExist = false
                        val path = resolveLocalPath(
                            MessageType.SOUND, soundElem.path, soundElem.uuid, "amr"
                        ) { result -> isLocalFileExist = result }
                        if (isLocalFileExist) messageBody.soundPath = path
                        messageBody
                    }
                }

                // The snapshot and the video are resolved separately, each with its own path and
                // uuid and no extension, so the fallbacks are video/<snapshotUUID> and
                // video/<videoUUID>. Either path can be set without the other, for example when
                // only the snapshot has been saved.
                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                    imMessage.videoElem?.let { videoElem ->
                        val messageBody = MessageBody(
                            videoSize = videoElem.videoSize,
                            videoDuration = videoElem.duration,
                            videoSnapshotWidth = videoElem.snapshotWidth,
                            videoSnapshotHeight = videoElem.snapshotHeight,
                            videoSnapshotSize = videoElem.snapshotSize
                        )

                        var isSnapShotLocalFileExist = false
                        val snapshotPath = resolveLocalPath(
                            MessageType.VIDEO, videoElem.snapshotPath, videoElem.snapshotUUID, null
                        ) { result -> isSnapShotLocalFileExist = result }
                        if (isSnapShotLocalFileExist) messageBody.videoSnapshotPath = snapshotPath

                        var isVideoLocalFileExist = false
                        val videoPathResolved = resolveLocalPath(
                            MessageType.VIDEO, videoElem.videoPath, videoElem.videoUUID, null
                        ) { result -> isVideoLocalFileExist = result }
                        if (isVideoLocalFileExist) messageBody.videoPath = videoPathResolved

                        messageBody
                    }
                }

                // The file name is passed as the suffix, so the fallback is <uuid><fileName> with
                // no separator. For example, uuid "ab" and name "doc.pdf" give file/abdoc.pdf.
                V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                    imMessage.fileElem?.let { fileElem ->
                        val messageBody = MessageBody(
                            fileName = fileElem.fileName,
                            fileSize = fileElem.fileSize
                        )
                        var isLocalFileExist = false
                        val path = resolveLocalPath(
                            MessageType.FILE, fileElem.path, fileElem.uuid, fileElem.fileName
                        ) { result -> isLocalFileExist = result }
                        if (isLocalFileExist) messageBody.filePath = path
                        messageBody
                    }
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
                    imMessage.faceElem?.let { faceElem ->
                        val data = faceElem.data?.let { String(it, Charsets.UTF_8) }
                        MessageBody(
                            faceIndex = faceElem.index,
                            faceName = data
                        )
                    }
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
                    imMessage.groupTipsElem?.let { tipsElem ->
                        // 7: group info change, 8: member info change, 10/11: message pinned/unpinned
                        val supportedTypes = listOf(
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN,
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE,
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT,
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED,
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN,
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN,
                            7,
                            8,
                            10,
                            11
                        )
                        // A tip type outside the list makes the let return null, so the message is
                        // typed SYSTEM but has a null body.
                        if (tipsElem.type !in supportedTypes) return@let null

                        // A missing group ID becomes an empty string, so every system entry below
                        // gets a non-null group ID.
                        val groupID = imMessage.groupID ?: ""
                        val cachedOpUserName = getDisplayName(tipsElem.opMember)
                        // Names are resolved once here and shared by every branch. A null member
                        // list becomes empty, so the joined name strings below come out empty.
                        val cachedUserNames = tipsElem.memberList?.map { getDisplayName(it) } ?: emptyList()

                        val systemMessages: List<SystemMessageInfo> = when (tipsElem.type) {
                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN -> {
                                // Lists the joined members when the tip names any, separated by ",
                                // ", and otherwise treats the operator as the joiner. For example,
                                // members Ann and Bo give "Ann, Bo".
                                val opName = if (cachedUserNames.isNotEmpty()) {
                                    cachedUserNames.joinToString(", ")
                                } else {
                                    cachedOpUserName
                                }
                                listOf(
                                    SystemMessageInfo.JoinGroup(
                                        groupID = groupID,
                                        joinMember = opName
                                    )
                                )
                            }

                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE -> {
                                // Invitee names are joined with "、", unlike the join branch above,
                                // which uses ", ". An empty member list gives an empty string, but
                                // the entry is still added.
                                val users = cachedUserNames.joinToString("、")
                                listOf(
                                    SystemMessageInfo.InviteToGroup(
                                        groupID = groupID,
                                        inviter = cachedOpUserName,
                                        inviteesShowName = users
                                    )
                                )
                            }

                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT -> {
                                listOf(
                                    SystemMessageInfo.QuitGroup(
                                        groupID = groupID,
                                        quitMember = cachedOpUserName
                                    )
                                )
                            }

                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED -> {
                                // Uses the same joining as the invite branch: the operator is the
                                // one who removed members, and the member list holds the removed
                                // names.
                                val users = cachedUserNames.joinToString("、")
                                listOf(
                                    SystemMessageInfo.KickedFromGroup(
                                        groupID = groupID,
                                        kickOperator = cachedOpUserName,
                                        kickedMembersShowName = users
                                    )
                                )
                            }

                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN -> {
                                // Same shape as the kick branch: the operator is who granted
                                // admin, and the members are the new admins.
                                val users = cachedUserNames.joinToString("、")
                                listOf(
                                    SystemMessageInfo.SetGroupAdmin(
                                        groupID = groupID,
                                        setAdminOperator = cachedOpUserName,
                                        setAdminMembersShowName = users
                                    )
                                )
                            }

                            V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN -> {
                                // Mirrors the set-admin branch for revoked admin rights; the
                                // joiner is "、" here too.
                                val users = cachedUserNames.joinToString("、")
                                listOf(
                                    SystemMessageInfo.CancelGroupAdmin(
                                        groupID = groupID,
                                        cancelAdminOperator = cachedOpUserName,
                                        cancelAdminMembersShowName = users
                                    )
                                )
                            }

                            // group info change
                            7 -> {
                                // One group-info tip can carry several changes, so each recognised
                                // change adds its own entry and the list may end up with zero, one
                                // or many. Change types not matched below are dropped without an
                                // entry.
                                val changes = mutableListOf<SystemMessageInfo>()
                                // A null change list is treated as empty, which yields an empty
                                // system list rather than a null body.
                                for (changeInfo in tipsElem.groupChangeInfoList ?: emptyList()) {
                                    when (changeInfo.type) {
                                        // name
                                        1 -> {
                                            // Name and introduction changes with an empty or null
                                            // value add no entry. Notification and avatar below
                                            // map a null value to "" and still add an entry.
                                            if (!changeInfo.value.isNullOrEmpty()) {
                                                changes.add(
                                                    SystemMessageInfo.ChangeGroupName(
                                                        groupID = groupID,
                                                        groupNameOperator = cachedOpUserName,
                                                        groupName = changeInfo.value
                                                    )
                                                )
                                            }
                                        }

                                        // introduction
                                        2 -> {
                                            if (!changeInfo.value.isNullOrEmpty()) {
                                                changes.add(
                                                    SystemMessageInfo.ChangeGroupIntroduction(
                                                        groupID = groupID,
                                                        groupIntroductionOperator = cachedOpUserName,
                                                        groupIntroduction = changeInfo.value
                                                    )
                                                )
                                            }
                                        }

                                        // notification
                                        3 -> {
                                            changes.add(
                                                SystemMessageInfo.ChangeGroupNotification(
                                                    groupID = groupID,
                                                    groupNotificationOperator = cachedOpUserName,
                                                    groupNotification = changeInfo.value ?: ""
                                                )
                                            )
                                        }

                                        // avatar
                                        4 -> {
                                            changes.add(
                                                SystemMessageInfo.ChangeGroupAvatar(
                                                    groupID = groupID,
                                                    groupAvatarOperator = cachedOpUserName,
                                                    groupAvatar = changeInfo.value ?: ""
                                                )
                                            )
                                        }

                                        // owner
                                        5 -> {
                                            // Prefers the first resolved member display name. Only
                                            // when the tip lists no members does it fall back to
                                            // the change's string value, or "" when that is null.
                                            val userId =
                                                if (cachedUserNames.isNotEmpty()) cachedUserNames.first() else (changeInfo.value
                                                    ?: "")
                                            changes.add(
                                                SystemMessageInfo.ChangeGroupOwner(
                                                    groupID = groupID,
                                                    groupOwnerOperator = cachedOpUserName,
                                                    groupOwner = userId
                                                )
                                            )
                                        }

                                        // mute all
                                        8 -> {
                                            // boolValue is passed straight through as the new
                                            // mute-all state.
                                            changes.add(
                                                SystemMessageInfo.ChangeGroupMuteAll(
                                                    groupID = groupID,
                                                    groupMuteAllOperator = cachedOpUserName,
                                                    isMuteAll = changeInfo.boolValue
                                                )
                                            )
                                        }

                                        // join approval option
                                        11 -> {
                                            // intValue 0 maps to FORBID, 1 to AUTH, and every
                                            // other value, including unexpected ones, to ANY.
                                            val joinOption = when (changeInfo.intValue) {
                                                0 -> GroupJoinOption.FORBID
                                                1 -> GroupJoinOption.AUTH
                                                else -> GroupJoinOption.ANY
                                            }
                                            changes.add(
                                                SystemMessageInfo.ChangeJoinGroupApproval(
                                                    groupID = groupID,
                                                    groupJoinApprovalOperator = cachedOpUserName,
                                                    groupJoinOption = joinOption
                                                )
                                            )
                                        }

                                        // invite approval option
                                        12 -> {
                                            // Uses the same mapping as the join option above; a
                                            // change to one mapping has to be copied to the other
                                            // to keep them consistent.
                                            val inviteOption = when (changeInfo.intValue) {
                                                0 -> GroupJoinOption.FORBID
                                                1 -> GroupJoinOption.AUTH
                                                else -> GroupJoinOption.ANY
                                            }
                                            changes.add(
                                                SystemMessageInfo.ChangeInviteToGroupApproval(
                                                    groupID = groupID,
                                                    groupInviteApprovalOperator = cachedOpUserName,
                                                    groupInviteOption = inviteOption
                                                )
                                            )
                                        }
                                    }
                                }
                                changes
                            }

                            // member info change (mute)
                            8 -> {
                                // Only the first member change is reported, even if one tip
                                // changes several members. A null or empty change list yields an
                                // empty list, not a null body.
                                val memberInfoList = tipsElem.memberChangeInfoList
                                if (!memberInfoList.isNullOrEmpty()) {
                                    val changeInfo = memberInfoList.first()
                                    val userId = changeInfo.userID
                                    val loginUser =
                                        LoginStore.shared.loginState.loginUserInfo.value?.userID
                                    // True when the changed member, not the operator, is the
                                    // logged-in user. With no login user loaded it is true only
                                    // for a null member ID.
                                    val isOpUser = userId == loginUser
                                    // The shown name comes from the tip's member list matched by
                                    // user ID. If that member is absent, the list is null or the
                                    // ID is null, the name is empty.
                                    val targetUser = if (userId != null) {
                                        tipsElem.memberList?.find { it.userID == userId }
                                            ?.let { getDisplayName(it) } ?: ""
                                    } else {
                                        ""
                                    }
                                    listOf(
                                        SystemMessageInfo.MuteGroupMember(
                                            groupID = groupID,
                                            muteGroupMemberOperator = cachedOpUserName,
                                            isSelfMuted = isOpUser,
                                            mutedGroupMembersShowName = targetUser,
                                            muteTime = changeInfo.muteTime
                                        )
                                    )
                                } else {
                                    emptyList()
                                }
                            }

                            // message pinned
                            10 -> {
                                listOf(
                                    SystemMessageInfo.PinGroupMessage(
                                        groupID = groupID,
                                        pinGroupMessageOperator = cachedOpUserName
                                    )
                                )
                            }

                            // message unpinned
                            11 -> {
                                listOf(
                                    SystemMessageInfo.UnpinGroupMessage(
                                        groupID = groupID,
                                        unpinGroupMessageOperator = cachedOpUserName
                                    )
                                )
                            }

                            else -> emptyList()
                        }
                        // A supported tip that produced no entries, such as a group-info tip with
                        // only empty names, still gets a body holding an empty system list.
                        MessageBody(systemMessage = systemMessages)
                    }
                }

                else -> null
            }
        }

        // receiver carries the message's userID field, the c2c peer.
        return MessageInfo(
            msgID = imMessage.msgID,
            sender = imMessage.getSender(),
            isSelf = isSelf,
            receiver = imMessage.userID,
            groupID = imMessage.groupID,
            timestamp = imMessage.timestamp,
            status = status,
            messageType = messageType,
            messageBody = body,
            rawMessage = imMessage
        )
    }

    /**
     * Tries the SDK path first and returns it if it exists as a regular file. Otherwise it builds
     * a candidate under the app's files directory in atomicx_core_data/<kind>/ and returns that
     * path even when nothing exists there. Existence is reported only through isLocalExistRef,
     * which is called exactly once before return, so callers must check the flag and not the
     * returned string.
     */
    fun resolveLocalPath(
        messageType: MessageType,
        path: String?,
        uuid: String?,
        ext: String?,
        isLocalExistRef: (Boolean) -> Unit
    ): String {
        var localPath = ""
        val baseDir =
            "${IMContext.getInstance().applicationContext?.filesDir?.absolutePath}/atomicx_core_data"
        // Chooses a subdirectory by type; every type other than image, video and sound, including
        // FILE, goes to file/.
        val messagePath = when (messageType) {
            MessageType.IMAGE -> "$baseDir/image/"
            MessageType.VIDEO -> "$baseDir/video/"
            MessageType.SOUND -> "$baseDir/voice/"
            else -> "$baseDir/file/"
        }

        var isLocalFileExist = false
        if (!path.isNullOrEmpty()) {
            localPath = path
            val file = File(localPath)
            // Requiring isFile as well as exists means a path that points at a directory counts as
            // missing, and the fallback is tried.
            isLocalFileExist = file.exists() && file.isFile
        }

        // The fallback name depends on the type. With uuid "u1": IMAGE with ext "t" gives
        // image/u1_t; SOUND with "amr" gives voice/u1.amr; VIDEO with null gives video/u1; FILE
        // with "a.txt" gives file/u1a.txt. A null uuid or ext becomes empty in the name.
        if (!isLocalFileExist) {
            localPath = when (messageType) {
                MessageType.IMAGE -> "$messagePath${uuid ?: ""}_${ext ?: ""}"
                MessageType.VIDEO, MessageType.SOUND -> if (ext != null) "$messagePath${uuid ?: ""}.$ext" else "$messagePath${uuid ?: ""}"
                MessageType.FILE -> "$messagePath${uuid ?: ""}${ext ?: ""}"
                else -> ""
            }
            val file = File(localPath)
            isLocalFileExist = file.exists() && file.isFile
        }

        // The flag describes whichever path is returned: the SDK path when it exists, otherwise
        // the fallback candidate.
        isLocalExistRef(isLocalFileExist)
        return localPath
    }

    /**
     * Builds the recall notice. A revoker recorded on the message with a non-empty user ID
     * replaces any profile passed in, so userProfile only matters when no such revoker is
     * recorded.
     */
    fun toRecallMessage(
        imMessage: V2TIMMessage,
        userProfile: V2TIMUserFullInfo? = null,
        messageID: String? = null
    ): SystemMessageInfo.RecallMessage {
        var user = userProfile
        val revokerUserID = imMessage.revokerInfo?.userID

        if (!revokerUserID.isNullOrEmpty()) {
            user = imMessage.revokerInfo
        }

        // The sender is normalised to "" so the self check below compares against a non-null
        // string.
        val msgSender = imMessage.getSender() ?: ""

        // Uses the chosen user's nickname if it is set. Otherwise, if that user has no ID, it uses
        // the message's nickname, or the sender when that is empty too. Otherwise it uses the
        // user's ID. For example, a revoker with ID "u2" and no nickname gives "u2".
        val userName = if (!user?.nickName.isNullOrEmpty()) {
            user?.nickName ?: ""
        } else if (user?.userID.isNullOrEmpty()) {
            if (!imMessage.nickName.isNullOrEmpty()) imMessage.nickName else (imMessage.getSender()
                ?: "")
        } else {
            user?.userID ?: ""
        }

        // Counts as a group recall only when the group ID is non-empty; an empty group ID is
        // treated as a one-to-one chat.
        val isGroup = !imMessage.groupID.isNullOrEmpty()
        // With a known user ID, the recall counts as by self only when that user is the sender and
        // the message is the current user's own. With no ID it follows the message's isSelf alone.
        val isSelf = if (!user?.userID.isNullOrEmpty()) {
            user?.userID == msgSender && imMessage.isSelf()
        } else {
            imMessage.isSelf()
        }

        return SystemMessageInfo.RecallMessage(
            groupID = imMessage.groupID ?: "",
            recallMessageOperator = userName,
            isRecalledBySelf = isSelf,
            isInGroup = isGroup,
            recallReason = messageID ?: ""
        )
    }
}
