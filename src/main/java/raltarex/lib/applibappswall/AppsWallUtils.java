package raltarex.lib.applibappswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills an apps wall from the apps-wall server: one row per app (logo, name, description, size).
 * A tap launches the app when any of its packages is installed, and otherwise opens its apk address
 * to download it.
 */
public class AppsWallUtils {

    /**
     * Address of the apps list (a JSON array of ApkInfo); runs and tests point it at a server.
     */
    public static String URL = "https://appswall.example/apps";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Loads the list off the main thread. The listener, when given, is told once the list is
     * filled; a failed load leaves the list as it was.
     */
    public static void init(final ListView listView, final AppsWallLoading appsWallLoading) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ApkInfo> apps;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    apps = new Gson().fromJson(response.body().string(), new TypeToken<List<ApkInfo>>() {
                    }.getType());
                } catch (IOException | JsonParseException | IllegalArgumentException e) {
                    return;
                }
                if (apps == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fill(listView, apps);
                        if (appsWallLoading != null) {
                            appsWallLoading.onFinished();
                        }
                    }
                });
            }
        }).start();
    }

    private static void fill(final ListView listView, final List<ApkInfo> apps) {
        listView.setAdapter(new ArrayAdapter<ApkInfo>(listView.getContext(), R.layout.apps_wall_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_wall_item, parent, false);
                }
                ApkInfo app = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getName());
                ((TextView) convertView.findViewById(R.id.tv_des)).setText(app.getDes());
                ((TextView) convertView.findViewById(R.id.tv_size)).setText(app.getSize());
                showLogo((ImageView) convertView.findViewById(R.id.iv_logo), app.getLogo());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(listView.getContext(), apps.get(position));
            }
        });
    }

    private static void open(Context context, ApkInfo app) {
        Intent intent = null;
        if (app.getPkgs() != null) {
            for (String pkg : app.getPkgs()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    break;
                }
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApk()));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Fetches the logo off the main thread; a recycled row shows only the logo last asked for. */
    private static void showLogo(final ImageView view, final String url) {
        view.setImageDrawable(null);
        view.setTag(url);
        if (url == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    final Bitmap logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (logo != null && url.equals(view.getTag())) {
                                view.setImageBitmap(logo);
                            }
                        }
                    });
                } catch (IOException | IllegalArgumentException e) {
                    // no logo: the row shows its text alone
                }
            }
        }).start();
    }
}
