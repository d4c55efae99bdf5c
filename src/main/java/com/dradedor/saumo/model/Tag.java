/*
 * Pairs an id with a name. The static allTags list is the shared registry that findById scans in
 * order, returning the first match or null.
 */
package com.dradedor.saumo.model;

import java.util.ArrayList;

public class Tag {
    private String tagName;
    private int tagId;
    
    public final static ArrayList allTags = new ArrayList();

    public Tag( int id, String name ) {
        tagId = id;
        tagName = name;
    }

    public static Tag findById( int id ) {
        Tag tag = null;
        for ( int i = 0; i < Tag.allTags.size() && tag == null; i++ )
            tag = ((Tag)Tag.allTags.get( i )).getId() == id ? (Tag)Tag.allTags.get( i ) : (Tag) tag;
        return tag;
    }
    
    public String getName() {
        return tagName;
    }
    
    public int getId() {
        return tagId;
    }
}
