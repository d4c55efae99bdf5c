/*
 * Value object for a profile entry: a user id, the Listing it refers to, a creation time, a label
 * and a Direction status. equals compares all five fields and hashCode mixes the same five, so the
 * class can serve as a key in hash sets and maps.
 */
package com.dradedor.saumo.model;

public class UserProfile {
    private int userId;
    private Listing user;
    private long createdAt;
    private String label;
    private Direction status;

    public Listing getUser() {
        return user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(Direction status) {
        this.status = status;
    }

    public void setUser(Listing user) {
        this.user = user;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Direction getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        UserProfile other = (UserProfile) obj;
        if (userId != other.userId) {
            return false;
        } else if (createdAt != other.createdAt) {
            return false;
        } else if (status != other.status) {
            return false;
        }

        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }

        if (user == null) {
            if (other.user != null) {
                return false;
            }
        } else if (!user.equals(other.user)) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;
        result = prime * result + this.userId;
        // Folds the 64-bit time into an int by xoring its high and low halves, so createdAt 1 and
        // createdAt 4294967296 both give 1.
        result = prime * result + (int) (this.createdAt ^ (this.createdAt >>> 32));
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((user == null) ? 0 : user.hashCode());

        return result;
    }

}
