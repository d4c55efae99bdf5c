// Part of the small working replacement for the app's server (see SaumoServer): one conversation
// as the server keeps it in memory: its owner, the owner's position when it was made, the
// participants (the owner among them), the messages and, per participant, how many were read.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Conversation {

    static final class Message {
        final int id;
        final String texte;
        /** Seconds. */
        final long creationDate;
        final int sender;

        Message(int id, String texte, long creationDate, int sender) {
            this.id = id;
            this.texte = texte;
            this.creationDate = creationDate;
            this.sender = sender;
        }
    }

    final int id;
    final int owner;
    final double latitude;
    final double longitude;
    /** Participant id to the number of messages it has read, in the order they joined. */
    final Map<Integer, Integer> read = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();

    Conversation(int id, int owner, double latitude, double longitude) {
        this.id = id;
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
        read.put(owner, 0);
    }

    boolean hasParticipant(int userId) {
        return read.containsKey(userId);
    }

    /** Messages from the others that userId has not read yet. */
    int unread(int userId) {
        int n = 0;
        for (int i = read.getOrDefault(userId, 0); i < messages.size(); i++) {
            if (messages.get(i).sender != userId) n++;
        }
        return n;
    }
}
