/*
 * Stores received messages in the message table and returns them as Message objects. Callers can
 * list all messages, add one at a time, or clear the table. Nothing is filtered or sorted, so
 * getAll returns rows in whatever order the query yields.
 */
package com.valravia.intelligent.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDB extends AbstractDB {
    private static final String TABLE_NAME = "message";
    private static final String FIELDS = "message_id, content, sender, sender_pic, send_time";

    public List<Message> getAll() {
        List<Message> messageList = new ArrayList<>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME;

        Cursor c = query(sql, null);
        if(c != null) {
            try {
                while (c.moveToNext()) {
                    messageList.add(fetchDataFromCursor(c));
                }
            } finally {
                c.close();
            }
        }
        return messageList;
    }

    public boolean add(Message message) {
        ContentValues cv = getContentValues(message);
        if(cv == null) return false;

        long rowNO = insert(TABLE_NAME, null, cv);
        return rowNO > 0;
    }

    /**
     * Clears every message; returns false when the table was already empty.
     */
    public boolean delAll() {
        long rowNO = delete(TABLE_NAME, null, null);
        return rowNO > 0;
    }

    private ContentValues getContentValues(Message message) {
        ContentValues cv = new ContentValues();
        // The message id is stored under message_id, the same name fetchDataFromCursor reads back.
        cv.put("message_id", message.getId());
        cv.put("content", message.getContent());
        cv.put("sender", message.getSender());
        cv.put("sender_pic", message.getSenderPic());
        cv.put("send_time", message.getSendTime());
        return cv;
    }

    private Message fetchDataFromCursor(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getInt(cursor.getColumnIndex("message_id")));
        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
        message.setSender(cursor.getString(cursor.getColumnIndex("sender")));
        message.setSenderPic(cursor.getString(cursor.getColumnIndex("sender_pic")));
        // send_time is read with getLong, so the full numeric time value is kept rather than
        // narrowed to an int.
        message.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
        return message;
    }
}
