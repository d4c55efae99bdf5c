package com.dradedor.saumo.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtils
{
    /**
     * Document ids take the form "type:id", and only the part after the colon is used, as an image
     * _ID in external storage. It returns "" when the id does not split into exactly two parts or
     * no row matches. Other content URIs are read through their DATA column, and the rest fall back
     * to uri.getPath().
     */
    @SuppressLint("NewApi")
    public static String getPathFromDocumentUri( Context context, Uri uri )
    {
        String retVal = "";

        if ( DocumentsContract.isDocumentUri( context, uri ) )
        {
            String wholeID = DocumentsContract.getDocumentId( uri );

            String id[] = wholeID.split( ":" );
            if ( id.length == 2 )
            {
                String picId = id[1];

                String[] column = { MediaStore.Images.Media.DATA };
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { picId }, null );
                int columnIndex = cursor.getColumnIndex( column[0] );
                if ( cursor.moveToFirst() )
                    retVal = cursor.getString( columnIndex );
                cursor.close();
            }
        }
        else if ( "content".equals( uri.getScheme() ) )
            retVal = getPathFromContentUri( context, uri );
        else
            retVal = uri.getPath();

        return retVal;
    }

    /**
     * loadInBackground runs on the calling thread here. A null cursor gives null.
     */
    @SuppressLint("NewApi")
    public static String getPathFromLoader( Context context, Uri contentUri )
    {
        String retVal = null;

        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader( context, contentUri, proj, null, null, null );
        Cursor cursor = loader.loadInBackground();

        if ( cursor != null )
        {
            int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
            cursor.moveToFirst();
            retVal = cursor.getString( column_index );
            cursor.close();
        }
        return retVal;
    }

    /**
     * Assumes the query returns a cursor. It returns "" when no row matches.
     */
    public static String getPathFromContentUri( Context context, Uri contentUri )
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query( contentUri, proj, null, null, null );
        int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
        String retVal = cursor.moveToFirst() ? cursor.getString( column_index ) : "";
        cursor.close();
        return retVal;
    }

    /**
     * The strategy depends on API level: a direct query below 11, a CursorLoader from 11 to 18,
     * and document ids from 19 on.
     */
    public static String getPath( Context context, Uri contentUri )
    {
        String retVal = null;
        if ( Build.VERSION.SDK_INT < 11 )
            retVal = getPathFromContentUri( context, contentUri );
        else if ( Build.VERSION.SDK_INT < 19 )
            retVal = getPathFromLoader( context, contentUri );
        else
            retVal = getPathFromDocumentUri( context, contentUri );
        return retVal;
    }
}
