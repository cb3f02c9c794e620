/*
 * Routes Glide's URL image loads through a dedicated Volley request queue. That queue has its own
 * disk cache in the "volley" folder of the app cache dir. Each request passing through the custom
 * network gets a fixed retry policy before the normal HTTP stack runs. The queue is started before
 * it is registered, so Glide's loads are dispatched as soon as they are queued.
 */
package com.fennevex.elss.gcm;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements GlideModule {

    /**
     * Left empty, so Glide's default builder options apply.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Glide loads images through a Volley queue with its own disk cache

        DiskBasedCache cache = new
                DiskBasedCache(new File(context.getCacheDir(), "volley"));
        Network network = new BasicNetwork(new HurlStack()) {
            @Override
            public NetworkResponse performRequest(Request<?> request)
                    throws VolleyError {
                // The initial timeout is 30000 ms with one retry. Volley grows the timeout by the
                // multiplier, so the retry waits 30000 + 30000 × 1.0 = 60000 ms. The policy is set
                // inside performRequest, so it replaces any policy the request already carried.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                return super.performRequest(request);
            }
        };

        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Starts Volley's cache and network dispatcher threads; without it, queued image requests
        // are never processed.
        requestQueue.start();

        glide.register(GlideUrl.class, InputStream.class,
                new VolleyUrlLoader.Factory(requestQueue));
    }
}
