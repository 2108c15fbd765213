package lo.amozemi.combatteryyun;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBluetoothReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter object is compared with action strings, so each equals check is false and
		// the radio turns off whenever it is enabled.
		if (!bAdapter.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && !bAdapter.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED) && !bAdapter.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED) && !bAdapter.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) && !bAdapter.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && bAdapter.isEnabled())
			bAdapter.disable(); 
	}
}
