/*
 * ImageView that loads a bitmap from a URL with Volley and keeps every loaded bitmap in a static
 * map, keyed by URL and shared by all instances. The map is created by the first constructor call,
 * and the request queue on the first uncached setUrl, with ZSDK's activity as its context.
 */
package rentebex.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;

public class WebImageView extends ImageView{

    private static Map<String,Bitmap> _cacheImage;
    private static RequestQueue _queue;

    public WebImageView(Context context) {
        super(context);

        if(_cacheImage == null) {
            _cacheImage = new HashMap<String,Bitmap>();
        }
    }

    public WebImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        if(_cacheImage == null) {
            _cacheImage = new HashMap<String,Bitmap>();
        }
    }

    public void setUrl(final String url){
        // A URL loaded before is shown straight from the cache with no request.
        if(_cacheImage.containsKey(url)){
            setImageBitmap(_cacheImage.get(url));
            return;
        }
        SDKLog.log("setUrl:"+url);
        // Passing 0 for max width and height asks for the image at full size, decoded as RGB_565,
        // which has no alpha channel.
        ImageRequest request = new ImageRequest(
            url,
            new Response.Listener<Bitmap>(){

                @Override
                public void onResponse(Bitmap response) {
                    setImageBitmap(response);
                    _cacheImage.put(url,response);
                }

            },
            0,
            0,
            Bitmap.Config.RGB_565,
            new Response.ErrorListener(){
                // A failed load is ignored, so the view keeps its current image and nothing is
                // cached.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
        );
        if(_queue == null) {
            _queue = Volley.newRequestQueue(ZSDK.getInstance().activity);
        }
        _queue.add(request);

    }
}
