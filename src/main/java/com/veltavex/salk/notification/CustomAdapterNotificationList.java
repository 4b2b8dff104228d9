/*
 * Renders each ArrNotification as a card row showing title, message and formatted time. The card
 * is tinted white_pressed when isRead is "0", and plain white otherwise. The row's view id is set
 * to its list position.
 */
package com.veltavex.salk.notification;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CustomAdapterNotificationList extends ArrayAdapter<ArrNotification> {

    public CustomAdapterNotificationList(Context context, ArrayList<ArrNotification> users) {
        super(context,R.layout.list_item_notification, users);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ArrNotification NotificationData = getItem(position);
        Context context = getContext();
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call and convertView is ignored, so rows are never
        // recycled; the ViewHolder is local and never stored as a tag.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_notification, parent, false);
        convertView.setId(position);

        viewHolder.textHead = (TextView) convertView.findViewById(R.id.txtTitle);
        viewHolder.txtDetails = (TextView)convertView.findViewById(R.id.txtSubTitle);
        viewHolder.txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);

        try
        {
            viewHolder.textHead.setText(NotificationData.msgTitle);
            viewHolder.txtDetails.setText(NotificationData.msg);
            viewHolder.txtDateTime.setText(NotificationData.dateTime);


            CardView cardView= (CardView) convertView.findViewById(R.id.cv);
            // isRead "0" in either case gets the white_pressed tint, anything else plain white; a
            // null isRead throws into the catch with the texts already set and the layout's own
            // background kept.
            if(NotificationData.isRead.equalsIgnoreCase("0")){
                cardView.setBackgroundColor(context.getResources().getColor(R.color.white_pressed));
            }
            else {
                cardView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            }
        }catch(Exception e){

        }

        return  convertView;
    }

    private class ViewHolder{
        TextView textHead;
        TextView txtDetails;
        TextView txtDateTime;
    }
}
