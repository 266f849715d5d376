/*
 * Binds message history rows, one per contact or group conversation, and shares its state with the
 * owning HistoryFragment. That state includes the list view, the selection sets, the
 * selection-mode flag, the paging fields and the name and bitmap caches. Each bind records the
 * scroll position and asks the loader for the next batch when the last loaded row is shown. It
 * then decides whether a date header is needed by comparing the row's day with the previous row's
 * day. After that it fills in the name, picture, preview text and unread badge, and attaches the
 * selection and click listeners.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class HistoryCursorAdapter extends android.support.v4.widget.CursorAdapter {
	final HistoryFragment owner;
	
	public HistoryCursorAdapter(HistoryFragment owner){
		super(owner.getActivity(), null, false);
		this.owner = owner;
		// A new adapter replaces the owner's caches with empty maps, so names and pictures are
		// looked up again.
		this.owner.contactNames = new HashMap();
		this.owner.contactBitmaps = new HashMap();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Reports that not every row is enabled; clicks are handled on contentLayout instead.
		return false;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		HistoryViewHolder localHistoryViewHolder=new HistoryViewHolder();
		View view = owner.getInflater(owner.context).inflate(R.layout.ims_history_items, null);
		localHistoryViewHolder.headerText = ((TextView)view.findViewById(R.id.pcl_header));
		localHistoryViewHolder.selectCheck = ((CheckBox)view.findViewById(R.id.item_select));
		localHistoryViewHolder.nameText = ((TextView)view.findViewById(R.id.pcl_name));
		localHistoryViewHolder.typeIcon = ((ImageView)view.findViewById(R.id.pcl_type));
		localHistoryViewHolder.numberText = ((TextView)view.findViewById(R.id.pcl_number));
		localHistoryViewHolder.timeText = ((TextView)view.findViewById(R.id.pcl_time));
		localHistoryViewHolder.contactImage = ((ImageView)view.findViewById(R.id.contact_image));
		localHistoryViewHolder.statusText = ((TextView)view.findViewById(R.id.pcl_duration));
		localHistoryViewHolder.unreadCountText = ((TextView)view.findViewById(R.id.notification));
		localHistoryViewHolder.contentLayout = ((LinearLayout)view.findViewById(R.id.pcl_content));
		localHistoryViewHolder.headerLayout = ((LinearLayout)view.findViewById(R.id.header));
		
		view.setTag(localHistoryViewHolder);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		HistoryViewHolder localHistoryViewHolder = (HistoryViewHolder)view.getTag();
		
		
			// The first visible position and the top offset of the first child are saved on each
			// bind; the offset is 0 when the list has no children.
			owner.firstVisiblePosition = owner.historyList.getFirstVisiblePosition();
			
			View positionView = owner.historyList.getChildAt(0);
			owner.topOffset = (positionView == null) ? 0 : positionView.getTop();
	        // Outside selection mode the checkbox is hidden and also unchecked, so a reused row
	        // cannot carry a tick.
	        if (owner.selectionMode)
	        	localHistoryViewHolder.selectCheck.setVisibility(View.VISIBLE);
	        else
	        {
	        	localHistoryViewHolder.selectCheck.setVisibility(View.GONE);
	        	localHistoryViewHolder.selectCheck.setChecked(false);
	        }
	    	  
	    	  // Binding the last loaded row restarts loader 0 unless reachedEnd is set. For
	    	  // example, with cursorCount 20, binding position 19 requests the next batch.
	    	  if(cursor.getPosition()== (owner.cursorCount-1) && !owner.reachedEnd){
	        	  // Call for new batch of items
            	   
            	   owner.getLoaderManager().restartLoader(0, null, owner);
            	}
	    	  String number = cursor.getString(cursor.getColumnIndex("number"));
	    	  String messageContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
	    	  int msgtype = cursor.getInt(cursor.getColumnIndex("messagetype"));
	    	  long time = cursor.getLong(cursor.getColumnIndex("date"));
	    	  long id = cursor.getLong(cursor.getColumnIndex("_id"));
	    	  String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
	    	  int delivery_status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
	    	  
	            // A date header is shown when the day differs from the previous row
	            int pos = cursor.getPosition();
	            String previousone="", currentone="";
	            // The current and previous rows are both formatted to day precision, so two
	            // messages on the same day produce equal strings.
	            SimpleDateFormat df = new SimpleDateFormat("dd, MMM yyyy");
	            currentone = df.format(cursor.getLong(cursor.getColumnIndex("date"))); 
	            // At position 0, moving to -1 fails and previousone stays empty. The cursor is
	            // moved back afterwards so it is left on the row being bound.
	            if(cursor.moveToPosition(pos-1))
	            previousone = df.format(cursor.getLong(cursor.getColumnIndex("date")));
	            cursor.moveToPosition(pos);
	            
	            boolean header;
	        	// The header shows when there is no previous row or when the day strings differ,
	        	// and it is hidden for later messages on the same day.
	        	header = !(!previousone.equalsIgnoreCase("") && currentone.equalsIgnoreCase(previousone));
	            
	    	  
	    	  
	    	  if (header) {
					localHistoryViewHolder.headerLayout.setVisibility(View.VISIBLE);
					SimpleDateFormat df2=new SimpleDateFormat("dd, MMM yyyy");
					// The header reads today when the day matches now, and yesterday when it
					// matches now minus 86,400,000 ms. Otherwise it shows the formatted date.
					String todayDate= df2.format(time);
					String currentDate= df2.format(new Date());
					if(todayDate.equals(currentDate))
						todayDate=owner.getString(R.string.today);
					else if (todayDate.equals(df2.format(new Date(System
							.currentTimeMillis()-24*60*60*1000))))
						todayDate=owner.getString(R.string.yesterday);
					localHistoryViewHolder.headerText.setText(todayDate);
				} else {
					localHistoryViewHolder.headerLayout.setVisibility(View.GONE);
				}
	    	  
	    	  // The holder keeps the row's number and group id so that other code can reach the
	    	  // conversation from the view.
	    	  localHistoryViewHolder.number=number;
	    	  localHistoryViewHolder.groupId=groupId;
	    	  // This row's listener replaces the previous row's before the check state is set.
	    	  localHistoryViewHolder.selectCheck.setOnCheckedChangeListener(new HistorySelectionListener(this, groupId));
	    	  
	    	  
	    	  
	    	  {
	    		 // A row is ticked when its number is in selectedIds or its group id is in
	    		 // selectedGroupIds.
	    		 if(owner.selectedIds.contains(number) || owner.selectedGroupIds.contains(groupId))
	    			 localHistoryViewHolder.selectCheck.setChecked(true);
	    		 else localHistoryViewHolder.selectCheck.setChecked(false);
				
					// Time of day in the locale's short style.
					localHistoryViewHolder.timeText.setText(DateFormat
							.getTimeInstance(DateFormat.SHORT)
							.format(new Date(time)));
					// Types 1 and 2 both show the incoming icon and type 0 shows the outgoing
					// icon. Any other type leaves the background as the reused view had it.
					if (msgtype == 1) {
						localHistoryViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
					} else if (msgtype == 0) {
						localHistoryViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_outgoing);
					}
					else if (msgtype == 2) {
						localHistoryViewHolder.typeIcon.setBackgroundResource(R.drawable.ims_incoming);
					}
				}
	    	  
	    	  String byname="";
	    	  
	    	  // Each number is looked up once, and a null or empty result is cached as well, so
	    	  // unknown numbers are not looked up again.
	    	  if (!owner.contactNames.containsKey(number)) {
					byname = ContactUtils.getContactName(owner.getActivity(),number);
					owner.contactNames.put(number, byname);
				} else
					byname = (String) owner.contactNames.get(number);
	    	  
	    	  // Group rows show the group name and a member count such as "3 Participants".
	    	  // Otherwise the row shows the contact name and number, or the number with the
	    	  // unknown label.
	    	  if (groupId!=null) {				
					localHistoryViewHolder.nameText.setText(ContactManager.getInstance(owner.getActivity()).getGroupName(groupId));
					localHistoryViewHolder.numberText.setText(ContactManager.getInstance(owner.getActivity()).getGroupMembers(groupId).length+" Participants");
				} else if (byname != null && !byname.equals("")) {
					localHistoryViewHolder.nameText.setText(byname);
					localHistoryViewHolder.numberText.setText(number);
				} else {
					localHistoryViewHolder.nameText.setText(number);
					localHistoryViewHolder.numberText.setText(owner.getString(R.string.unknown));
				}
	    	  
	    	  Bitmap usrbmp;
	    	  // Pictures are decoded at 96 by 96 and cached per number. A null result is cached
	    	  // too, so the placeholder is used without decoding again.
	    	  if (!owner.contactBitmaps.containsKey(number)) {
					usrbmp= ProfilePictureHelper.loadContactImage(context,number,96,96);
					owner.contactBitmaps.put(number, usrbmp);
				}
				else
					usrbmp = (Bitmap) owner.contactBitmaps.get(number);
	    	  
	    	  // Group rows always use the group icon, whatever bitmap is cached for the number.
	    	  if (groupId!=null)
					localHistoryViewHolder.contactImage.setImageResource(R.drawable.ic_action_group);
				else if (usrbmp == null)
					localHistoryViewHolder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
				else
					localHistoryViewHolder.contactImage.setImageBitmap(usrbmp);
	    	  
	    	  TextView statustext = localHistoryViewHolder.statusText;
	    	  
	    	  
	    	  // A "[file]:" prefix marks a file transfer, and the status text comes from the
	    	  // direction and the delivery code. Outgoing rows use 200 for success, 404 for
	    	  // failure and any other code for ongoing. Incoming rows use 200, 1000 or 404.
	    	  if (messageContent.startsWith("[file]:")){
	    		  if(msgtype==0)
	        		{
	        			if(delivery_status==200){
	        				statustext.setText(R.string.ft_sending_successful);
	        			}else if(delivery_status==404){
	        				statustext.setText(R.string.ft_sending_failed);
	        			}else
	        				statustext.setText(R.string.ft_sending_ongoing);
	        		
	        		}
	            	else if(msgtype==1)
	            	{
	            		if(delivery_status==200){
	            			statustext.setText(R.string.ft_receiving_sucessful);
	            		}else if(delivery_status==1000){
	            			statustext.setText(R.string.ft_receiving_ongoing);
	            		}else if(delivery_status==404){
	            			statustext.setText(R.string.ft_receiving_failed);
	            		}
	            	}
	            }
	    	  else	  
	    		  statustext.setText(EmoticonList.getSmiledText(owner.getActivity(), messageContent));
	    	  
			// Update unseen message count
			int unreadmsgs=0;
			// One-to-one rows count unread messages by number, and group rows count them by group
			// id.
			if (groupId==null)
				unreadmsgs = ContactManager.getInstance(owner.getActivity()).getUnreadMessageCount(number);
			else
				unreadmsgs = ContactManager.getInstance(owner.getActivity()).getUnreadGroupMessageCount(groupId);
			if(unreadmsgs>0)
			{
				localHistoryViewHolder.unreadCountText.setVisibility(View.VISIBLE);
				if(groupId==null)
					localHistoryViewHolder.unreadCountText.setText(String.valueOf(unreadmsgs));
				else
				localHistoryViewHolder.unreadCountText.setText(String.valueOf(unreadmsgs));
			}
			else
				localHistoryViewHolder.unreadCountText.setVisibility(View.GONE);

			// The listener receives the row id, group id and number, so a click opens that
			// conversation without reading the cursor again.
			localHistoryViewHolder.contentLayout.setOnClickListener(new HistoryItemClickListener(
					this, id,groupId,number));
	    	
	        }
	    
	}
