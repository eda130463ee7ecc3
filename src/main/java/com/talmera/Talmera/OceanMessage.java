/*
 * Turns a stored message text into readable text by decrypting it with a key and vector taken from
 * Oar rows in the ActiveAndroid database. A key already bound to the message is tried first.
 * Failing that, unbound keys that have not expired are tested by decrypting the message's pier
 * value and comparing it with the message id. A matching key is then bound to the message and
 * saved. If no key decrypts the text, a localized no-permission notice is returned in its place.
 */
package com.talmera.Talmera;

import android.content.Context;

import com.activeandroid.query.Select;
import com.talmera.Talmera.Model.Oar;

import java.util.List;

public class OceanMessage
{
	/**
	 * Used only to load the no-permission string resource.
	 */
	private Context context;

	public OceanMessage(Context context)
	{
		this.context = context;
	}	
	
	
	/**
	 * A pier of "0" or an empty id skips all decryption and returns the text unchanged. The id
	 * must parse as a decimal integer, because Integer.valueOf is called outside any try block.
	 */
	public String GetOceanMessage(String messageTextString, String messagePierString, String messageIdString)
	{

		if(!messagePierString.equals("0") && messageIdString.length() > 0)
		{
			boolean isGetOar = false;
			boolean isGetOceanSuccess = false;
			
			// When several rows are bound to the same message, ordering by id DESC makes
			// executeSingle pick the newest one.
			Oar activeAndroidQueryOar = new Select()
			.from(Oar.class)
			.where("object = ? and object_id = ?", "message", Integer.valueOf(messageIdString))
			.orderBy("id DESC")
			.executeSingle();		
			
			if(activeAndroidQueryOar != null)
			{
				isGetOar = true;
				// If decryption with the bound key throws, isGetOar is still true, so the
				// unbound-key scan below is skipped and the notice replaces the text.
				try 
				{
					CryptLib crypt = new CryptLib();

					messageTextString = crypt.decrypt(messageTextString, activeAndroidQueryOar.code_key, activeAndroidQueryOar.code_vector);
					
					isGetOceanSuccess = true;
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				} 
				
			}
						
			
			if(isGetOar == false)
			{
				// Divides milliseconds by 1000 to get seconds, which is the unit lifetime is
				// compared against; for example, 5500 ms becomes 5.
				long nowUnixTime = System.currentTimeMillis() / 1000L;

				// Unassigned, still valid keys: find the one whose pier decrypts to this message id
				List<Oar> activeAndroidQueryOarAll = new Select()
				.from(Oar.class)
				.where("object = ? and object_id = 0 and lifetime > ?", "message", Long.valueOf(nowUnixTime))
				.orderBy("id DESC")
				.execute();		

				
				for (int oceanIndex = 0; oceanIndex < activeAndroidQueryOarAll.size(); oceanIndex++) 
				{
					String oarsCodeKey = activeAndroidQueryOarAll.get(oceanIndex).code_key;
					String oarsCodeVector = activeAndroidQueryOarAll.get(oceanIndex).code_vector;
					String checkMessageIdString = "";
					
					try 
					{
						CryptLib crypt = new CryptLib();

						checkMessageIdString = crypt.decrypt(messagePierString, oarsCodeKey, oarsCodeVector);
						if(checkMessageIdString.equals(messageIdString))
						{				
							// Saving the message id into object_id binds the key, so the next call
							// for this message finds it through the first query instead of
							// scanning again.
							activeAndroidQueryOarAll.get(oceanIndex).object_id = Integer.valueOf(checkMessageIdString);
							activeAndroidQueryOarAll.get(oceanIndex).save();
							
							messageTextString = crypt.decrypt(messageTextString, oarsCodeKey, oarsCodeVector);
							
							isGetOceanSuccess = true;
						}
						
					} catch (Exception e) 
					{
						e.printStackTrace();
					} 
				}
			}
			
			// Reached both when no key matched and when every decryption attempt threw.
			if(!isGetOceanSuccess)
			{
				messageTextString = context.getString(R.string.Notice_Not_have_permission_to_read_this_message);
			}
		}

		return messageTextString;
	}
	
}
