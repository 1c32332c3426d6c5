package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.e;
import com.bumptech.glide.f;
import com.bumptech.glide.integration.okhttp3.c;
import com.bumptech.glide.l.a_2;
import com.bumptech.glide.load.engine.s;
import com.bumptech.glide.load.k.g;
import com.galnolix.sugeng.model.api.APIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.l;
import okhttp3.m;
import okhttp3.w;

public class GlideAppModule extends a_2 {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to look for modules declared in the manifest, so only
        // this module's options and components apply.
        return false;
    }

    @Override
    public void applyOptions(Context context, f builder) {
        builder.b(new com.bumptech.glide.load.engine.y.f(context,"image_catch",300000000));
    }

    @Override
    public void registerComponents(Context context, e glide, Registry registry) {
        // Both limits set below are 15 seconds and apply to every request made through this
        // client.
        w.b_2 clientBuilder = new w.b_2();
        clientBuilder.g(15, TimeUnit.SECONDS);
        clientBuilder.c(15,TimeUnit.SECONDS);
        // share API cookies with image requests to the API host
        clientBuilder.d(new m() {
            @Override
            public void saveFromResponse(HttpUrl url, List<l> cookies) {
                // Only URLs whose l() string contains APIManager.ENDPOINT are stored. They are
                // always stored under the ENDPOINT key rather than the full URL, so all matching
                // URLs share one entry.
                if (url.l().contains(APIManager.ENDPOINT))
                    APIManager.get().getCookieStore().put(APIManager.ENDPOINT, cookies);
            }

            @Override
            public List<l> loadForRequest(HttpUrl url) {
                // This never returns null: it gives an empty list when the URL does not match or
                // nothing has been stored yet.
                if (url.l().contains(APIManager.ENDPOINT)) {
                    List<l> cookies = (List) APIManager.get().getCookieStore().get(APIManager.ENDPOINT);
                    return cookies != null ? cookies : new ArrayList<l>();
                }
                return new ArrayList<>();
            }
        });
        w client = clientBuilder.b();
        // The factory wraps the client built above, so loads registered with it use these timeouts
        // and cookie rules.
        c.a_2 factory = new c.a_2(client);
        glide.m().t(g.class,InputStream.class,factory);
        glide.m().o(File.class, BitmapFactory.Options.class,new BitmapSizeDecoder());
    }

    /**
     * 计算图片宽高
     */
    class BitmapSizeDecoder implements com.bumptech.glide.load.g<File, BitmapFactory.Options> {

        @Override
        public boolean handles(File source, com.bumptech.glide.load.f options) throws IOException {
            // This accepts every file, so non-image files also reach decode.
            return true;
        }

        @Nullable
        @Override
        public s<BitmapFactory.Options> decode(File source, int width, int height, com.bumptech.glide.load.f options) throws IOException {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the header: it returns null and
            // fills outWidth, outHeight and outMimeType without allocating pixels. On a decode
            // error the sizes are left at -1.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), decodeOptions);

            return new com.bumptech.glide.load.l.a_2<BitmapFactory.Options>(decodeOptions);
        }

    }

}
