/*
 * Picks drawable resources from an int status, with one matching drawable for each value from 0 to
 * 3.
 */
package com.cm.aiyuyue.javabean;

import com.cm.aiyuyue.R;

public class UserStatus
{
	public int status;
	public String avatar;
	
	/**
	 * Values 1, 2 and 3 pick the matching drawable; 0 and every other value fall back to
	 * bg_main_user_status_0.
	 */
	public int getStatusImg()
	{
		int res = R.drawable.bg_main_user_status_0;
		
		switch (status)
		{
			case 1:
				{
					res = R.drawable.bg_main_user_status_1;
				}
				break;
			case 2:
				{
					res = R.drawable.bg_main_user_status_2;
				}
				break;
			case 3:
				{
					res = R.drawable.bg_main_user_status_3;
				}
				break;
		}
		
		return res;
	}
	
	/**
	 * Uses the same mapping as getStatusImg, so status 2 gives main_tab_head_bg2_2 and status 9
	 * gives main_tab_head_bg2_0.
	 */
	public int getStatusMsgBg()
	{
		int res = R.drawable.main_tab_head_bg2_0;
		
		switch (status)
		{
			case 1:
				{
					res = R.drawable.main_tab_head_bg2_1;
				}
				break;
			case 2:
				{
					res = R.drawable.main_tab_head_bg2_2;
				}
				break;
			case 3:
				{
					res = R.drawable.main_tab_head_bg2_3;
				}
				break;
		}
		
		return res;
	}
	
	/**
	 * Same mapping again; the three switches must keep the same cases for the images to match each
	 * other.
	 */
	public int getButtonBg()
	{
		int res = R.drawable.bg_shouye_status_value_0;
		
		switch (status)
		{
			case 1:
				{
					res = R.drawable.bg_shouye_status_value_1;
				}
				break;
			case 2:
				{
					res = R.drawable.bg_shouye_status_value_2;
				}
				break;
			case 3:
				{
					res = R.drawable.bg_shouye_status_value_3;
				}
				break;
		}
		
		return res;
	}
}
