/*
 * Stand-in for the phone's equalizer effect, which Robolectric gives no band levels: three bands,
 * -15..15 dB, centred on 60 Hz, 910 Hz and 14 kHz. Given to the start and the tests as a shadow.
 */
package com.main.ptz.host;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		switch (param.order(ByteOrder.nativeOrder()).getInt(0)) {
		case Equalizer.PARAM_NUM_BANDS:
			return Optional.of(value.putShort((short) 3).flip());
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(value.putShort((short) 0).flip());
		case Equalizer.PARAM_CENTER_FREQ:
			return Optional.of(value.putInt(new int[] { 60000, 910000, 14000000 }[param.getInt(4)]).flip());
		default:
			return super.getDefaultParameter(param);
		}
	}
}
