/*
 * Bitmap and view helpers: a downsampled, EXIF-rotated square thumbnail from a file path, circular
 * masking of a bitmap, and small string, email, hit-test and Facebook session helpers.
 * loadThumbnail drives the image path. decodeSampledBitmap reads the bounds and then decodes at a
 * power-of-two sample size, ThumbnailUtils crops to 300 by 300, and getExifRotation supplies the
 * angle applied last.
 */
package com.dradedor.saumo.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.facebook.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils
{
    public static DisplayMetrics displayMetrics;
    public static int thumbSize = 60;
    public static int circleSize = 70;
    public static int margin = 20;
    public static float scaleFactor = 1.5f;
    public static float ratio = 1.2f;

    /**
     * Used both as the decode bound in decodeSampledBitmap and as the square thumbnail edge.
     */
    final static int mImageThumbSize = 300;

    public static Bitmap loadThumbnail( Context context, String path )
    {
        Bitmap bm = decodeSampledBitmap( path );
        bm = ThumbnailUtils.extractThumbnail(bm, mImageThumbSize,
                mImageThumbSize);

        // Rotating after the square crop means 90 and 270 degrees swap width and height without
        // changing the 300 by 300 size.
        int rotation = getExifRotation(context, path);
        if (rotation != 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);

                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } catch(Exception e) {
                // On any failure the full-size file is decoded and cropped again, and this
                // fallback is left unrotated.
                bm = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), mImageThumbSize, mImageThumbSize);
            }
        }
        return bm;
    }

    public static Bitmap makeCircle( Bitmap bitmap )
    {
        Bitmap output = null;

        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        output = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );

        paint.setAntiAlias( true );
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB( 0, 0, 0, 0 );
        paint.setColor( color );
        // The radius uses the width only. A 100-pixel-wide bitmap gets centre 50,50 and radius
        // (100 - 0.9) / 2 = 49.55, just inside the edge.
        canvas.drawCircle( bitmap.getWidth() / 2, bitmap.getHeight() / 2, ( (float)bitmap.getWidth() - 0.9f ) / 2, paint );
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so the circle must
        // be drawn before the bitmap.
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, rect, rect, paint );

        return output;
    }

    /**
     * "&" must be replaced first, or the "&" in the later entities would be escaped again. Spaces
     * become "%20" after trimming, so "a <b>" gives "a%20&lt;b&gt;". Null or "" is returned
     * unchanged.
     */
    public static String escapeHtml( String string )
    {
        String result = string;

        if ( string != null )
            if ( !string.equals( "" ) )
            {
                // Trimming happens only for non-empty input, so a string of spaces becomes "".
                string = string.trim();
                string = string.replaceAll( "&", "&amp;" );
                string = string.replaceAll( "<", "&lt;" );
                string = string.replaceAll( ">", "&gt;" );
                string = string.replaceAll( "\"", "&quot;" );
                string = string.replaceAll( "'", "&apos;" );
                string = string.replaceAll( " ", "%20" );
                result = string;
            }

        return result;
    }

    /**
     * When an active session exists and is open, its token information is closed and cleared. When
     * none exists, a new one is made active and closed at once. Either way no open session
     * remains.
     */
    public static void resetSession( Context context )
    {
        Session session = Session.getActiveSession();
        if ( session != null )
        {
            if ( !session.isClosed() )
                session.closeAndClearTokenInformation();
        }
        else
        {
            session = new Session( context );
            Session.setActiveSession( session );
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Works in screen coordinates, so x and y must be screen-relative too. The bounds are strict:
     * for a view at x 100 and width 50, x 100 and x 150 are outside, while x 101 is inside.
     */
    public static boolean isPointInView( View view, float x, float y )
    {
        boolean result = false;

        int location[] = { 0, 0 };
        view.getLocationOnScreen( location );
        int viewX = location[0];
        int viewY = location[1];

        if ( x > viewX && x < ( viewX + view.getWidth() ) && y > viewY && y < ( viewY + view.getHeight() ) )
            result = true;
        return result;
    }

    /**
     * Null or empty input returns false without running the pattern.
     */
    public static final boolean isValidEmail( CharSequence target )
    {
        boolean retVal = false;
        if ( !TextUtils.isEmpty( target ) )
            retVal = Patterns.EMAIL_ADDRESS.matcher( target ).matches();
        return retVal;
    }

    /**
     * Only the three plain rotation values map to angles. Flipped or transposed orientations, and
     * any read error, give 0.
     */
    private static int getExifRotation( Context context, String picturePath )
    {
        int retVal = 0;
        try {
            final File file = new File( picturePath );
            final ExifInterface exif = new ExifInterface(
                    file.getAbsolutePath()
            );
            final int orientation =
                    exif.getAttributeInt( ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                    );

            switch ( orientation ) {
                case ExifInterface.ORIENTATION_ROTATE_90: retVal = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: retVal = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: retVal = 270; break;
            }

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return retVal;
    }

    public static Bitmap decodeSampledBitmap(String fileName) {
        Bitmap retVal = null;
        int sampleSize = 1;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions. The decode returns no pixels, so retVal stays
        // null at this point.
        options.inJustDecodeBounds = true;

        try {
            Log.v( "saumo", "decodeFile, picturePath : " + fileName );
            FileInputStream fisTemp = new FileInputStream( fileName );
            retVal = BitmapFactory.decodeStream( fisTemp, null, options);
            fisTemp.close();

            // For a 1200 by 800 image the ratio is 300 / 1200 = 0.25, log(0.25) / log(0.5) = 2,
            // and 2^2 = 4 gives a 300 by 200 decode. For a 1000-pixel side, 0.3 gives 1.74,
            // rounded up to 2, so 4 again, giving 250. Images within 300 keep sample size 1.
            if ( options.outHeight > mImageThumbSize || options.outWidth > mImageThumbSize ) {
                final double heightRatio = (double) mImageThumbSize / Math.max(options.outHeight, options.outWidth);
                sampleSize = (int) Math.pow(2d, (int) Math.ceil(Math.log(heightRatio) / Math.log(0.5)));
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            // A fresh stream is opened because the first one was closed after the bounds pass.
            FileInputStream fisReal = new FileInputStream( fileName );
            final Bitmap bitmap = BitmapFactory.decodeStream(fisReal, null, options);
            fisReal.close();

            if ( bitmap != null )  {
                retVal = bitmap;
            }
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return retVal;
    }
}
