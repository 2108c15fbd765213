package lo.amozemi.combatteryyun;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBluetoothReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
		// Turns the radio off only where there is one, it is on, and it is neither searching nor
		// connecting, connected or disconnecting to a headset or an audio device.
		if (bAdapter != null && !bAdapter.isDiscovering() && bAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED && bAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_DISCONNECTED && bAdapter.isEnabled())
			bAdapter.disable(); 
	}
}
