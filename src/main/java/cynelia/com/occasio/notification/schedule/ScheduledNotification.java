/*
 * Extends Notification with a schedule name and a fire time in epoch milliseconds, and carries
 * both through every conversion the base class supports: construction from a JavaScript value or
 * JSON, export to JavaScript values or a plain map, and Parcel round trips. Each override first
 * delegates to the base class and then adds its own two fields.
 */
package cynelia.com.occasio.notification.schedule;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.Notification;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotification extends Notification
{
    private final String scheduledName;
    private final long fireTime;

    public PendingIntent createPendingIntent()
    {
        // Delegates to the publisher, which builds the broadcast intent that delivers this
        // notification when it fires.
        return ScheduledNotificationPublisher.createPendingIntent( this );
    }

    public long getFireTime()
    {
        return fireTime;
    }

    @Override
    public String toString()
    {
        return "name: " + scheduledName + ", title: " + title + ", body: " + body + ", action: " + actionLabel + ", fireTime: " + fireTime;
    }

    public String getScheduledName()
    {
        return scheduledName;
    }

    public ScheduledNotification( JavaScriptValue jsValue )
    {
        super( jsValue );

        this.scheduledName = JavaScriptUtils.getString( jsValue, "name" );

        // A missing fireDate leaves fireTime at 0, the epoch start.
        Date fireDate = JavaScriptUtils.getDate( jsValue, "fireDate" );
        if( fireDate != null )
        {
            this.fireTime = fireDate.getTime();
        }
        else
        {
            this.fireTime = 0;
        }
    }

    public ScheduledNotification( JSONObject jsonValue ) throws JSONException
    {
        super( jsonValue );

        this.scheduledName = jsonValue.getString( "name" );
        // Unlike the JavaScript constructor, this one reads fireDate as a plain millisecond count,
        // the same form toMap writes. A missing key throws JSONException.
        this.fireTime = jsonValue.getLong( "fireDate" );
    }

    @Override
    public HashMap toJavaScriptValues()
    {
        HashMap map = super.toJavaScriptValues();

        map.put( "name", JavaScriptValueFactory.create( scheduledName ) );
        map.put( "fireDate", JavaScriptValueFactory.create( Long.valueOf( fireTime ) ) );

        return map;
    }

    @Override
    public HashMap toMap()
    {
        HashMap map = super.toMap();

        map.put( "name", scheduledName );
        map.put( "fireDate", fireTime );

        return map;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order must mirror the Parcel constructor: base fields first, then the name,
        // then fireTime. Any change in order makes the read-back values wrong.
        super.writeToParcel( out, flags );

        out.writeString( scheduledName );
        out.writeLong( fireTime );
    }

    private ScheduledNotification(Parcel in)
    {
        super( in );

        scheduledName = in.readString();
        fireTime = in.readLong();
    }

    /**
     * Rebuilds instances from a Parcel; the publisher also uses it to restore notifications from
     * bytes.
     */
    public static final Parcelable.Creator<ScheduledNotification> CREATOR = new Parcelable.Creator<ScheduledNotification>()
            {
                @Override
                public ScheduledNotification createFromParcel(Parcel in)
                {
                    return new ScheduledNotification(in);
                }

                @Override
                public ScheduledNotification[] newArray(int size)
                {
                    return new ScheduledNotification[size];
                }
            };
}
