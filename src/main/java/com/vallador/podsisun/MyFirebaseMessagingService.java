/*
 * Handles Firebase data messages. onMessageReceived acts only when the field "data3" is "A". It
 * then calls sendNotification, which builds a notification from "data1" (title), "data2" (text)
 * and "data5" (image and tab). Tapping the notification opens Main with the tab index as an extra.
 * The large icon is downloaded synchronously with Picasso, and on Oreo and later the channel is
 * created before posting. The other Firebase callbacks only log. The two other notification
 * helpers post with fixed text or preference checks and open Main without extras.
 */
package com.vallador.podsisun;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService(){
        super();

        Log.d(TAG,"MyFirebaseMessagingService...");
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);

        Log.d(TAG, "onSendError : " + messageId+"/"+e.getMessage());
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);

        Log.d(TAG, "onMessageSent : " + messageId);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        Log.d(TAG, "onDeletedMessages : ");
    }

    /**
     * 수신한 메시지에 각각 데이터 타입에 따라 사용자가 정의한 업무로직을 추가하는 부분
     * @param remoteMessage
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; any notification payload of the message is ignored here.
        Map<String,String> msgMap = remoteMessage.getData();

        Log.d(TAG,"onMessageReceived msgMap : " + msgMap);

        if(msgMap != null){

            String data_type = msgMap.get("data3");

            // A missing or empty "data3" drops the message without any notification.
            if(TextUtils.isEmpty(data_type))
                return;

            if(data_type.equals("A")){
                sendNotification(remoteMessage);
            }
        }

    }



    @SuppressLint("RestrictedApi")
    private void sendNotification(RemoteMessage remoteMessage) {

        Map<String,String> msgMap = remoteMessage.getData();

        String title = null;
        String message = null;
        String imgUrl = null;
        String tab_index = null;

        if(msgMap != null){
            // Checked again here so the notification can only be built from type "A" messages.
            String data_type = msgMap.get("data3");
            if(TextUtils.isEmpty(data_type))
                return;

            if(data_type.equals("A")){
                title = msgMap.get("data1");
                message = msgMap.get("data2");
                // data5 holds "imageUrl::tabIndex"
                String imgTabUrl = msgMap.get("data5");
                if(!TextUtils.isEmpty(imgTabUrl)) {
                    try {
                        // For example, "cover.png::3" gives image "cover.png" and tab "3". Without
                        // "::" the whole value is the image and tab_index stays null. An empty image
                        // part, as in "::3", leaves imgUrl null.
                        String[] arr = imgTabUrl.split("::");
                        // The length check matters because "::" on its own splits into an empty
                        // array, as trailing empty strings are dropped.
                        if(arr.length>0 && !arr[0].isEmpty())
                            imgUrl = arr[0];
                        if(arr.length > 1)
                            tab_index = arr[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Intent intent = new Intent(this, Main.class);
        intent.putExtra("key_open_actvity", "ACTION_OPEN_FEED");
        // Concatenation turns a null tab_index into the text "null", so this extra is always a
        // non-null string.
        intent.putExtra("KEY_LAST_SELECT_TAB", tab_index+"");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping an older notification opens the newest tab index.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,intent , PendingIntent.FLAG_UPDATE_CURRENT);

        // The same channel id is used by the builder and the channel created below; on Oreo and
        // later a notification on a channel that does not exist is not shown.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setVisibility(Notification.VISIBILITY_PUBLIC) // 잠금화면에 표시 됨.
                        .setSmallIcon(R.drawable.ic_notiy_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setColorized(true)
                        .setColor(Color.RED);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Picasso's get() blocks until the image is loaded, which is only acceptable because
            // this runs off the main thread. A download failure just leaves the notification
            // without a large icon.
            Bitmap bmp = Picasso.with(getApplicationContext()).load(imgUrl).get();
            notificationBuilder.setLargeIcon(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
        }
        // Fixed id 0, so each new message replaces the one before it; the string overload below
        // posts to the same id.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }


    /**
     * Reads two user settings, both defaulting to on. When new-article notices are off, nothing is
     * posted. shortMessage becomes the title and longMessage the expanded body.
     */
    private void sendQuizNoti(String title, String shortMessage, String longMessage) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notiNewArticle = sharedPref.getBoolean("key_noti_new_article", true);
        boolean notiNewVibrate = sharedPref.getBoolean("key_noti_new_feed_vibrate", true);
        if(!notiNewArticle) return;

        sendNewBgNotification(shortMessage, longMessage, notiNewVibrate);

    }

    private void sendNewBgNotification(String title, String longMessage, boolean notiNewVibrate) {
        Log.d(TAG, "sendNewBgNotification " + longMessage);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Context mContext=this;
        Intent intent;

        intent=new Intent(mContext, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.english_basecamp_launcher);

        // This builder is created without a channel id, unlike the one in sendNotification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notiy_icon)
                .setContentIntent(pendingIntent)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longMessage))
                .setContentText(longMessage);

        // The pattern alternates wait and vibrate times in milliseconds, starting with a 500 ms
        // wait.
        if(notiNewVibrate) builder.setVibrate(new long[] {500, 500, 500, 500, 500});

        // Id 1 keeps this notice separate from those posted with id 0.
        notificationManager.notify(1, builder.build());
    }




    private void sendNotification(String messageBody) {
        Log.d(TAG, "sendNotification " + messageBody);
        Intent intent = new Intent(this, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notiy_icon)
                        .setContentTitle("워드톡 메세지")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }



}
