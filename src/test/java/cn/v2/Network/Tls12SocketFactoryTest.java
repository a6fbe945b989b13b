/*
 * Tests Tls12SocketFactory in two ways: on a socket it makes itself, and inside the app's file
 * client on an old SDK level. The first test wraps the platform TLS factory, checks which
 * protocols the socket enables and which one the handshake settles on, then sends a plain
 * HttpsURLConnection request through the same factory. The second test lowers SDK_INT only around
 * Http.getAddressList and reads the TLS version from the handshake of the raw OkHttp response.
 * Both tests rely on AppTest having started the shop server.
 */
package cn.v2.Network;

import android.os.Build;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import cn.qxtec.xrmz2.AppTest;
import cn.v2.analysis.AddressSelectData;
import cn.v2.analysis.Base2Res;
import okhttp3.TlsVersion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Tls12SocketFactoryTest extends AppTest {

    /**
     * As Http.openTSL sets it up on API 16–21: the platform's TLS factory wrapped by Tls12SocketFactory.
     */
    @Test
    public void itsSocketsOfferTls11And12AndReachTheShopServer() throws Exception {
        // Initialising with nulls gives the default key managers, trust managers and random
        // source, as a platform context wrapped by the app would have.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        Tls12SocketFactory factory = new Tls12SocketFactory(context.getSocketFactory());
        try (SSLSocket socket = (SSLSocket) factory.createSocket("api.shop.example", 443)) {
            // the test JVM's TLS provider (Conscrypt) knows no TLSv1.1, and drops it
            List<String> offered = new ArrayList<String>(Arrays.asList("TLSv1.1", "TLSv1.2"));
            // The expected list keeps only the requested versions that the provider supports, in
            // order. It is [TLSv1.1, TLSv1.2] where both are supported and [TLSv1.2] where only
            // the newer one is.
            offered.retainAll(Arrays.asList(socket.getSupportedProtocols()));
            assertEquals(offered, Arrays.asList(socket.getEnabledProtocols()));
            // The handshake must settle on TLS 1.2, the highest version offered.
            socket.startHandshake();
            assertEquals("TLSv1.2", socket.getSession().getProtocol());
        }
        // The same factory must also carry an ordinary HTTPS request to the protocol endpoint,
        // whose JSON must report result 1.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(
                "https://api.shop.example/weshop/index.php?g=Newshop&m=Protocol&a=all_protocol_url").openConnection();
        conn.setSSLSocketFactory(factory);
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.startsWith("{\"result\":1,"));
        }
    }

    /**
     * On API 16–21 the file client (goods upload and edit, the area list) offers TLS 1.2 through
     * Tls12SocketFactory, as the main client does: the shop server then settles on TLS 1.2.
     */
    @Test
    public void onOldAndroidTheFileClientTalksTls12() {
        // SDK_INT is KitKat only during the call and is restored in finally. Whatever the call
        // sets up takes the old-Android path, while the rest of this test and later tests see the
        // real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        AtomicReference<okhttp3.Response> reply = new AtomicReference<okhttp3.Response>();
        try {
            Http.getInstance().getAddressList(new Callback<Base2Res<ArrayList<AddressSelectData>>>() {
                @Override
                public void onResponse(Call<Base2Res<ArrayList<AddressSelectData>>> call,
                                       Response<Base2Res<ArrayList<AddressSelectData>>> response) {
                    reply.set(response.raw());
                }

                @Override
                public void onFailure(Call<Base2Res<ArrayList<AddressSelectData>>> call, Throwable t) {
                    // A failed request becomes an assertion error that carries its cause.
                    throw new AssertionError(t);
                }
            });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        waitFor("the area list", () -> reply.get() != null);
        assertEquals(200, reply.get().code());
        // The raw response keeps the TLS handshake, whose version is the one both sides agreed on.
        assertEquals(TlsVersion.TLS_1_2, reply.get().handshake().tlsVersion());
    }
}
