/*
 * Configures the app's Glide instance. It stores the disk cache in the app's internal cache
 * directory and sends network image loads through an OkHttp client with 15-second timeouts. That
 * client shares cookies with the APIManager cookie store for the API host. It also registers a
 * decoder that reads only an image file's dimensions into BitmapFactory.Options.
 */
package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.AppGlideModule;
import com.galnolix.sugeng.model.api.APIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class GlideAppModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for GlideModule entries, so only
        // this module's settings apply.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache lives in the "image_catch" folder with a limit of 300,000,000 bytes, about 286
        // MiB (300,000,000 / 1,048,576).
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,"image_catch",300000000));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15,TimeUnit.SECONDS);
        // share API cookies with image requests to the API host
        clientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Only URLs whose host contains APIManager.ENDPOINT are stored. They are
                // always stored under the ENDPOINT key rather than the full URL, so all matching
                // URLs share one entry.
                if (url.host().contains(APIManager.ENDPOINT))
                    APIManager.get().getCookieStore().put(APIManager.ENDPOINT, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The host is matched by substring. Non-matching hosts get an empty list, so no
                // cookies are sent to them.
                if (url.host().contains(APIManager.ENDPOINT)) {
                    List<Cookie> cookies = APIManager.get().getCookieStore().get(APIManager.ENDPOINT);
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
                return new ArrayList<>();
            }
        });
        OkHttpClient client = clientBuilder.build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
        // Replacing the GlideUrl-to-InputStream loader sends every network image load through this
        // client and its cookie jar.
        glide.getRegistry().replace(GlideUrl.class,InputStream.class,factory);
        // Prepending gives this decoder priority whenever a File is decoded into
        // BitmapFactory.Options.
        glide.getRegistry().prepend(File.class, BitmapFactory.Options.class,new BitmapSizeDecoder());
    }

    /**
     * 计算图片宽高
     */
    class BitmapSizeDecoder implements ResourceDecoder<File, BitmapFactory.Options> {

        @Override
        public boolean handles(File source, Options options) throws IOException {
            // Returning true accepts every file, including ones that are not images.
            return true;
        }

        @Nullable
        @Override
        public Resource<BitmapFactory.Options> decode(File source, int width, int height, Options options) throws IOException {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the header is read, which fills outWidth and
            // outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), decodeOptions);

            // The requested width and height are ignored. The result wraps the bounds-only options
            // object.
            return new SimpleResource<BitmapFactory.Options>(decodeOptions);
        }

    }

}
