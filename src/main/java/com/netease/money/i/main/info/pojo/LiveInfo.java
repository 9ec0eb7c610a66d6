package com.netease.money.i.main.info.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the text live room: its name, the messages, the pinned message, the next page's number
 * (0 when there is none) and the guests.
 */
public class LiveInfo implements Serializable {

    private String roomName;
    private ArrayList<LiveItemMessage> messages;
    private ArrayList<Commentator> commentator;
    private LiveItemMessage topMessage;
    private int nextPage;

    public String getRoomName() {
        return roomName;
    }

    public ArrayList<LiveItemMessage> getMessages() {
        return messages;
    }

    public LiveItemMessage getTopMessage() {
        return topMessage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public static class Commentator implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
