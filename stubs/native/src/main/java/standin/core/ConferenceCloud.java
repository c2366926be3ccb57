// Stand-in for the native core's conference extensions and the service behind them: scheduled conferences (schedule,
// update, cancel, list, attendees, the reminder before the start) and invitations into a running conference. Rooms
// and users come from RoomCloud; a scheduled conference is running while a room of its id exists. The logged-in user
// acts through the two managers (their shadows call in here); other users act through the remote* methods below.
package standin.core;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerJni;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerJni;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.core.RoomCloud.Room;

public final class ConferenceCloud {
    /** TUIConferenceListManager.ConferenceStatus, ConferenceCancelReason and ConferenceModifyFlag values. */
    static final int NOT_STARTED = 1, RUNNING = 2, CANCELLED = 0, REMOVED = 1, ROOM_NAME = 1, START_TIME = 2, END_TIME = 4;
    /** TUIConferenceInvitationManager.InvitationCode and InvitationStatus values. */
    static final int SUCCESS = 0, ALREADY_INVITED = 1, ALREADY_IN_CONFERENCE = 2, PENDING = 0, TIMEOUT = 1, REJECTED = 2;
    static final int DEFAULT_PAGE = 20;

    static final Map<String, Conference> conferences = new LinkedHashMap<>();
    /** Invitations by room id, then by invitee. */
    static final Map<String, Map<String, Invitation>> invitations = new HashMap<>();

    private ConferenceCloud() {
    }

    static final class Conference {
        final String roomId, ownerId;
        final TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
        final long createTime = System.currentTimeMillis();
        long start, end;
        int reminder;
        final Set<String> attendees = new LinkedHashSet<>();
        Runnable willStart;

        Conference(String roomId, String ownerId) {
            this.roomId = roomId;
            this.ownerId = ownerId;
        }
    }

    static final class Invitation {
        final String inviter, invitee;
        int status = PENDING;
        Runnable timeout;

        Invitation(String inviter, String invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    /** All engines of the logged-in user when it is one of the users, else none. */
    static List<Engine> self(Collection<String> userIds) {
        for (String id : userIds) {
            if (RoomCloud.isSelf(id)) {
                return new ArrayList<>(RoomCloud.engines.values());
            }
        }
        return new ArrayList<>();
    }

    static List<Engine> self(String... userIds) {
        return self(java.util.Arrays.asList(userIds));
    }

    static List<TUIRoomDefine.UserInfo> users(Collection<String> userIds) {
        List<TUIRoomDefine.UserInfo> users = new ArrayList<>();
        for (String id : userIds) {
            users.add((TUIRoomDefine.UserInfo) RoomCloud.userInfo(null, id));
        }
        return users;
    }

    /** The index a cursor stands for ("" or null: the start); -1 after failing the callback on a bad cursor. */
    static int offset(String cursor, Object cb) {
        try {
            return cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException ex) {
            Rooms.fail(cb, RoomCloud.INVALID, "bad cursor " + cursor);
            return -1;
        }
    }

    static int pageEnd(int from, int count, int size) {
        return Math.min(size, from + (count > 0 ? count : DEFAULT_PAGE));
    }

    // ---- scheduled conferences ----

    /** The owner and the attendees: they hear of the conference. */
    static Set<String> audience(Conference c) {
        Set<String> users = new LinkedHashSet<>();
        users.add(c.ownerId);
        users.addAll(c.attendees);
        return users;
    }

    static int status(Conference c) {
        return RoomCloud.room(c.roomId) != null ? RUNNING : NOT_STARTED;
    }

    static TUIConferenceListManager.ConferenceInfo conferenceInfo(Conference c) {
        TUIRoomDefine.RoomInfo info = new TUIRoomDefine.RoomInfo();
        Room running = RoomCloud.room(c.roomId);
        info.roomId = c.roomId;
        info.roomType = TUIRoomDefine.RoomType.CONFERENCE;
        info.name = c.room.name;
        info.password = c.room.password;
        info.isCameraDisableForAllUser = c.room.isCameraDisableForAllUser;
        info.isMicrophoneDisableForAllUser = c.room.isMicrophoneDisableForAllUser;
        info.isScreenShareDisableForAllUser = c.room.isScreenShareDisableForAllUser;
        info.isMessageDisableForAllUser = c.room.isMessageDisableForAllUser;
        info.ownerId = c.ownerId;
        info.ownerName = RoomCloud.userName(c.ownerId);
        info.ownerAvatarUrl = RoomCloud.avatarUrl(c.ownerId);
        info.createTime = c.createTime;
        info.memberCount = running == null ? 0 : running.members.size();
        return TUIConferenceListManagerJni.createConferenceInfo(c.start, c.end, c.reminder, new ArrayList<>(c.attendees), info);
    }

    static void conferenceEvent(Collection<Engine> engines, String event, Object... args) {
        LiveCloud.emit(engines, RoomCloud.CONFERENCE_LIST_MANAGER, event, args);
    }

    /** The room of a scheduled conference started or ended: its owner and attendees hear the new status. */
    static void statusChanged(String roomId) {
        Conference c = conferences.get(roomId);
        if (c != null) {
            conferenceEvent(self(audience(c)), "onConferenceStatusChanged", roomId, status(c));
        }
    }

    /** The reminder: reminderSecondsBeforeStart before the start (times in seconds), when that is still ahead. */
    static void remind(Conference c) {
        Jni.MAIN.removeCallbacks(c.willStart);
        long delay = (c.start - c.reminder) * 1000 - System.currentTimeMillis();
        c.willStart = () -> conferenceEvent(self(audience(c)), "onConferenceWillStart", conferenceInfo(c));
        if (c.start > 0 && delay > 0) {
            Jni.MAIN.postDelayed(c.willStart, delay);
        }
    }

    static String scheduleError(String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return "roomId is empty";
        }
        return conferences.containsKey(roomId) || RoomCloud.room(roomId) != null ? "room " + roomId + " already exists" : null;
    }

    static Conference schedule(String ownerId, TUIRoomDefine.RoomInfo room, long start, long end, int reminder,
                               List<String> attendees) {
        Conference c = new Conference(room.roomId, ownerId);
        c.room.name = room.name == null ? "" : room.name;
        c.room.password = room.password == null ? "" : room.password;
        c.room.isCameraDisableForAllUser = room.isCameraDisableForAllUser;
        c.room.isMicrophoneDisableForAllUser = room.isMicrophoneDisableForAllUser;
        c.room.isScreenShareDisableForAllUser = room.isScreenShareDisableForAllUser;
        c.room.isMessageDisableForAllUser = room.isMessageDisableForAllUser;
        c.start = start;
        c.end = end;
        c.reminder = reminder;
        if (attendees != null) {
            c.attendees.addAll(attendees);
        }
        conferences.put(c.roomId, c);
        conferenceEvent(self(audience(c)), "onConferenceScheduled", conferenceInfo(c));
        remind(c);
        return c;
    }

    static void cancel(Conference c, String operator) {
        conferences.remove(c.roomId);
        Jni.MAIN.removeCallbacks(c.willStart);
        conferenceEvent(self(audience(c)), "onConferenceCancelled", c.roomId, CANCELLED, RoomCloud.userInfo(null, operator));
    }

    /** Attendees join or leave the schedule: they are told they were added or removed, the others of the change. */
    static void changeAttendees(Conference c, List<String> joined, List<String> left, String operator) {
        Set<String> others = audience(c);
        others.removeAll(left);
        c.attendees.removeAll(left);
        c.attendees.addAll(joined);
        others.removeAll(joined);
        conferenceEvent(self(left), "onConferenceCancelled", c.roomId, REMOVED, RoomCloud.userInfo(null, operator));
        conferenceEvent(self(joined), "onConferenceScheduled", conferenceInfo(c));
        conferenceEvent(self(others), "onScheduleAttendeesChanged", c.roomId, users(left), users(joined));
    }

    /** The conference the logged-in user owns; null after failing the callback. */
    static Conference owned(String roomId, Object cb) {
        Conference c = roomId == null ? null : conferences.get(roomId);
        if (c == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "no scheduled conference " + roomId);
        } else if (!RoomCloud.isSelf(c.ownerId)) {
            Rooms.fail(cb, RoomCloud.DENIED, "only the owner may change conference " + roomId);
            return null;
        }
        return c;
    }

    public static void scheduleConference(Engine e, TUIConferenceListManager.ConferenceInfo info, Object cb) {
        String self = RoomCloud.selfId();
        String error = info == null || info.basicRoomInfo == null ? "no conference info" : scheduleError(info.basicRoomInfo.roomId);
        if (self == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "not logged in");
        } else if (error != null) {
            Rooms.fail(cb, info == null || info.basicRoomInfo == null || info.basicRoomInfo.roomId == null
                    || info.basicRoomInfo.roomId.isEmpty() ? RoomCloud.INVALID : RoomCloud.FAILED, error);
        } else {
            Rooms.ok(cb);
            schedule(self, info.basicRoomInfo, info.scheduleStartTime, info.scheduleEndTime,
                    info.reminderSecondsBeforeStart, info.scheduleAttendees);
        }
    }

    public static void cancelConference(Engine e, String roomId, Object cb) {
        Conference c = owned(roomId, cb);
        if (c != null) {
            Rooms.ok(cb);
            cancel(c, c.ownerId);
        }
    }

    public static void updateConferenceInfo(Engine e, TUIConferenceListManager.ConferenceInfo info, int modifyFlag, Object cb) {
        Conference c = owned(info == null || info.basicRoomInfo == null ? null : info.basicRoomInfo.roomId, cb);
        if (c == null) {
            return;
        }
        if ((modifyFlag & ROOM_NAME) != 0) {
            c.room.name = info.basicRoomInfo.name == null ? "" : info.basicRoomInfo.name;
        }
        if ((modifyFlag & START_TIME) != 0) {
            c.start = info.scheduleStartTime;
            remind(c);
        }
        if ((modifyFlag & END_TIME) != 0) {
            c.end = info.scheduleEndTime;
        }
        Rooms.ok(cb);
        conferenceEvent(self(audience(c)), "onConferenceInfoChanged", conferenceInfo(c), modifyFlag);
    }

    /** The conferences the logged-in user owns or attends, by start time, in the statuses asked for (none: all). */
    public static void fetchScheduledConferenceList(Engine e, int[] statusArray, String cursor, int count, Object cb) {
        String self = RoomCloud.selfId();
        if (self == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "not logged in");
            return;
        }
        int from = offset(cursor, cb);
        if (from < 0) {
            return;
        }
        List<Conference> list = new ArrayList<>();
        for (Conference c : conferences.values()) {
            boolean wanted = statusArray == null || statusArray.length == 0;
            for (int i = 0; statusArray != null && i < statusArray.length; i++) {
                wanted |= statusArray[i] == status(c);
            }
            if (wanted && audience(c).contains(self)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(a.start, b.start));
        int to = pageEnd(from, count, list.size());
        List<TUIConferenceListManager.ConferenceInfo> page = new ArrayList<>();
        for (Conference c : list.subList(Math.min(from, to), to)) {
            page.add(conferenceInfo(c));
        }
        Rooms.ok(cb, TUIConferenceListManagerJni.createScheduledConferenceListResult(page,
                to < list.size() ? String.valueOf(to) : ""));
    }

    public static void fetchAttendeeList(Engine e, String roomId, String cursor, int count, Object cb) {
        Conference c = roomId == null ? null : conferences.get(roomId);
        if (c == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "no scheduled conference " + roomId);
            return;
        }
        int from = offset(cursor, cb);
        if (from < 0) {
            return;
        }
        List<String> all = new ArrayList<>(c.attendees);
        int to = pageEnd(from, count, all.size());
        Rooms.ok(cb, TUIConferenceListManagerJni.createScheduledAttendeesResult(users(all.subList(Math.min(from, to), to)),
                to < all.size() ? String.valueOf(to) : ""));
    }

    public static void changeAttendees(Engine e, String roomId, List<String> userIds, boolean add, Object cb) {
        Conference c = owned(roomId, cb);
        if (c == null) {
            return;
        }
        if (userIds == null || userIds.isEmpty()) {
            Rooms.fail(cb, RoomCloud.INVALID, "userIdList is empty");
            return;
        }
        List<String> changed = new ArrayList<>();
        for (String id : new LinkedHashSet<>(userIds)) {
            if (c.attendees.contains(id) != add) {
                changed.add(id);
            }
        }
        Rooms.ok(cb);
        changeAttendees(c, add ? changed : new ArrayList<>(), add ? new ArrayList<>() : changed, c.ownerId);
    }

    // ---- invitations ----

    static Map<String, Invitation> invitationsOf(String roomId) {
        return invitations.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
    }

    static TUIConferenceInvitationManager.Invitation invitation(Room r, Invitation inv) {
        return TUIConferenceInvitationManagerJni.createInvitation((TUIRoomDefine.UserInfo) RoomCloud.userInfo(r, inv.inviter),
                (TUIRoomDefine.UserInfo) RoomCloud.userInfo(r, inv.invitee), inv.status);
    }

    /** An invitation event to the user told of it: the invitee (received, cancelled) or the inviter (the answer, cancelled). */
    static void invitationEvent(String to, Room r, Invitation inv, String event, Object... more) {
        Object[] args = new Object[2 + more.length];
        args[0] = Rooms.roomInfo(r);
        args[1] = invitation(r, inv);
        System.arraycopy(more, 0, args, 2, more.length);
        LiveCloud.emit(self(to), RoomCloud.CONFERENCE_INVITATION_MANAGER, event, args);
    }

    /** The inviter invites the users into the room; returns an InvitationCode per user. */
    static int[] invite(String inviter, Room r, List<String> userIds, int timeout, String extensionInfo) {
        int[] codes = new int[userIds.size()];
        Map<String, Invitation> pending = invitationsOf(r.id);
        for (int i = 0; i < codes.length; i++) {
            String id = userIds.get(i);
            Invitation old = pending.get(id);
            codes[i] = r.member(id) != null ? ALREADY_IN_CONFERENCE : old != null && old.status == PENDING ? ALREADY_INVITED : SUCCESS;
            if (codes[i] != SUCCESS) {
                continue;
            }
            Invitation inv = new Invitation(inviter, id);
            pending.remove(id);
            pending.put(id, inv);
            invitationEvent(inv.invitee, r, inv, "onReceiveInvitation", extensionInfo == null ? "" : extensionInfo);
            if (timeout > 0) {
                inv.timeout = () -> {
                    if (pending.get(id) == inv && inv.status == PENDING) {
                        inv.status = TIMEOUT;
                        invitationEvent(inv.invitee, r, inv, "onInvitationTimeout");
                        invitationEvent(inv.inviter, r, inv, "onInvitationTimeout");
                    }
                };
                Jni.MAIN.postDelayed(inv.timeout, timeout * 1000L);
            }
        }
        return codes;
    }

    /** Cancels the pending invitations of the users; false when there was none. */
    static boolean cancelInvitations(Room r, List<String> userIds) {
        boolean any = false;
        Map<String, Invitation> pending = invitationsOf(r.id);
        for (String id : userIds == null ? new ArrayList<String>() : userIds) {
            Invitation inv = pending.get(id);
            if (inv != null && inv.status == PENDING) {
                any = true;
                pending.remove(id);
                Jni.MAIN.removeCallbacks(inv.timeout);
                invitationEvent(inv.invitee, r, inv, "onInvitationCancelled");
                invitationEvent(inv.inviter, r, inv, "onInvitationCancelled");
            }
        }
        return any;
    }

    /** The invitee accepts (the invitation is done) or rejects (it stays listed as rejected). */
    static void respond(Room r, Invitation inv, boolean accept, int reason) {
        Jni.MAIN.removeCallbacks(inv.timeout);
        if (accept) {
            invitationsOf(r.id).remove(inv.invitee);
            invitationEvent(inv.inviter, r, inv, "onInvitationAccepted");
        } else {
            inv.status = REJECTED;
            invitationEvent(inv.inviter, r, inv, "onInvitationRejected", reason);
        }
    }

    static Room conference(String roomId, Object cb) {
        Room r = RoomCloud.room(roomId);
        if (r == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "conference " + roomId + " does not exist");
        }
        return r;
    }

    static Invitation pendingFor(String roomId, String userId) {
        Map<String, Invitation> pending = invitations.get(roomId);
        Invitation inv = pending == null || userId == null ? null : pending.get(userId);
        return inv != null && inv.status == PENDING ? inv : null;
    }

    public static void inviteUsers(Engine e, String roomId, List<String> userIds, int timeout, String extensionInfo, Object cb) {
        String self = RoomCloud.selfId();
        Room r = conference(roomId, cb);
        if (r == null) {
            return;
        }
        if (r.member(self) == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "not in conference " + roomId);
        } else if (userIds == null || userIds.isEmpty()) {
            Rooms.fail(cb, RoomCloud.INVALID, "userIdList is empty");
        } else {
            Rooms.ok(cb, userIds.toArray(new String[0]), invite(self, r, userIds, timeout, extensionInfo));
        }
    }

    public static void cancelInvitation(Engine e, String roomId, List<String> userIds, Object cb) {
        Room r = conference(roomId, cb);
        if (r != null && !cancelInvitations(r, userIds)) {
            Rooms.fail(cb, RoomCloud.FAILED, "no pending invitation of " + userIds);
        } else if (r != null) {
            Rooms.ok(cb);
        }
    }

    public static void respond(Engine e, String roomId, boolean accept, int reason, Object cb) {
        Invitation inv = pendingFor(roomId, RoomCloud.selfId());
        Room r = inv == null ? null : conference(roomId, cb);
        if (inv == null) {
            Rooms.fail(cb, RoomCloud.FAILED, "no invitation into " + roomId);
        } else if (r != null) {
            Rooms.ok(cb);
            respond(r, inv, accept, reason);
        }
    }

    /** The room's invitations (pending, timed out, rejected), oldest first. */
    public static void getInvitationList(Engine e, String roomId, String cursor, int count, Object cb) {
        Room r = conference(roomId, cb);
        int from = r == null ? -1 : offset(cursor, cb);
        if (from < 0) {
            return;
        }
        List<Invitation> all = new ArrayList<>(invitationsOf(r.id).values());
        int to = pageEnd(from, count, all.size());
        List<TUIConferenceInvitationManager.Invitation> page = new ArrayList<>();
        for (Invitation inv : all.subList(Math.min(from, to), to)) {
            page.add(invitation(r, inv));
        }
        Rooms.ok(cb, TUIConferenceInvitationManagerJni.createInvitationListResult(page, to < all.size() ? String.valueOf(to) : ""));
    }

    // ---- remote side: other users ----

    static Conference scheduled(String roomId) {
        Conference c = conferences.get(roomId);
        if (c == null) {
            throw new IllegalArgumentException("no scheduled conference " + roomId);
        }
        return c;
    }

    /** ownerId schedules a conference (times in seconds) with the attendees. */
    public static void remoteScheduleConference(String ownerId, String roomId, String name, long startTime, long endTime,
                                                List<String> attendees) {
        String error = scheduleError(roomId);
        if (error != null) {
            throw new IllegalArgumentException(error);
        }
        TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
        room.roomId = roomId;
        room.name = name;
        schedule(ownerId, room, startTime, endTime, 0, attendees);
    }

    public static void remoteAddAttendees(String roomId, List<String> userIds) {
        Conference c = scheduled(roomId);
        List<String> added = new ArrayList<>(new LinkedHashSet<>(userIds));
        added.removeAll(c.attendees);
        changeAttendees(c, added, new ArrayList<>(), c.ownerId);
    }

    public static void remoteRemoveAttendees(String roomId, List<String> userIds) {
        Conference c = scheduled(roomId);
        List<String> removed = new ArrayList<>(new LinkedHashSet<>(userIds));
        removed.retainAll(c.attendees);
        changeAttendees(c, new ArrayList<>(), removed, c.ownerId);
    }

    /** inviterId (in the room) invites the users; returns the TUIConferenceInvitationManager.InvitationCode value per user. */
    public static Map<String, Integer> remoteInviteUsers(String inviterId, String roomId, List<String> userIds, int timeoutSeconds) {
        Room r = RoomCloud.existing(roomId);
        RoomCloud.memberOf(r, inviterId);
        int[] codes = invite(inviterId, r, userIds, timeoutSeconds, "");
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < codes.length; i++) {
            result.put(userIds.get(i), codes[i]);
        }
        return result;
    }

    public static void remoteAcceptInvitation(String userId, String roomId) {
        remoteRespond(userId, roomId, true, 0);
    }

    /** reason: TUIConferenceInvitationManager.RejectedReason value (0 reject to enter, 1 in another conference). */
    public static void remoteRejectInvitation(String userId, String roomId, int reason) {
        remoteRespond(userId, roomId, false, reason);
    }

    static void remoteRespond(String userId, String roomId, boolean accept, int reason) {
        Room r = RoomCloud.existing(roomId);
        Invitation inv = pendingFor(roomId, userId);
        if (inv == null) {
            throw new IllegalStateException("no invitation of " + userId + " into " + roomId);
        }
        respond(r, inv, accept, reason);
    }

    public static void remoteCancelInvitation(String roomId, List<String> userIds) {
        if (!cancelInvitations(RoomCloud.existing(roomId), userIds)) {
            throw new IllegalStateException("no pending invitation of " + userIds + " into " + roomId);
        }
    }

    /** Clears conferences and invitations between tests. */
    public static void reset() {
        for (Conference c : conferences.values()) {
            Jni.MAIN.removeCallbacks(c.willStart);
        }
        for (Map<String, Invitation> pending : invitations.values()) {
            for (Invitation inv : pending.values()) {
                Jni.MAIN.removeCallbacks(inv.timeout);
            }
        }
        conferences.clear();
        invitations.clear();
    }
}
