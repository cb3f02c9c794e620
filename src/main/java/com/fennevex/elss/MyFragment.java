/*
 * Callbacks a fragment implements to receive a tagged server response or an error code.
 */
package com.fennevex.elss;

import androidx.fragment.app.Fragment;

public abstract class MyFragment extends Fragment
{
	public abstract void processrequest(String response,String requestfor)throws Exception; 
	public abstract void processFailure(int errorcode);
}
