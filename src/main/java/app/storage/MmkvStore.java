/*
 * Preferences implementation that reads and writes one MMKV instance, opened by alias. Missing
 * keys read as 0, false or the empty string unless a default is passed. Each put writes straight
 * to MMKV, so flush does nothing.
 */
package app.storage;

import com.tencent.mmkv.MMKV;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MmkvStore implements Preferences {
	private final MMKV mmkv;

	public MmkvStore(String alias) {
		// Multi-process mode lets other processes of the app open the same alias at the same time.
		this.mmkv = MMKV.mmkvWithID(alias, MMKV.MULTI_PROCESS_MODE);
	}

	@Override
	public int getInteger(String key, int v) {
		return mmkv.getInt(key, v);
	}

	@Override
	public boolean getBoolean(String key) {
		return mmkv.getBoolean(key, false);
	}

	@Override
	public long getLong(String string) {
		return mmkv.getLong(string, 0);
	}

	@Override
	public void clear() {
		mmkv.clear();
	}

	@Override
	public boolean contains(String key) {
		return mmkv.contains(key);
	}

	@Override
	public Preferences putInteger(String key, int value) {
		mmkv.putInt(key, value);
		return this;
	}

	@Override
	public String getString(String key) {
		return mmkv.getString(key, "");
	}

	@Override
	public int getInteger(String key) {
		return mmkv.getInt(key, 0);
	}

	@Override
	@Deprecated
	public void flush() {
	}

	/**
	 * Dispatches on the value's runtime type; a null or any other type writes nothing and still
	 * returns this.
	 */
	public <T> Preferences putAny(String key, T value) {
		if (value instanceof Boolean) {
			putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			putInteger(key, (Integer) value);
		} else if (value instanceof Long) {
			putLong(key, (Long) value);
		} else if (value instanceof String) {
			putString(key, (String) value);
		} else if (value instanceof Float) {
			putFloat(key, (Float) value);
		}

		return this;
	}

	// Only the keys are listed; every value is left null.
	@Override
	public Map<String, ?> get() {
		Map<String, Object> map = new HashMap<>();

		// requireNonNull makes this throw NullPointerException when allKeys returns null.
		for (String key : Objects.requireNonNull(mmkv.allKeys())) {
			map.put(key, null);
		}

		return map;
	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		return mmkv.getBoolean(key, def);
	}

	@Override
	public long getLong(String key, long def) {
		return mmkv.getLong(key, def);
	}

	@Override
	public String getString(String key, String def) {
		return mmkv.getString(key, def);
	}

	@Override
	public float getFloat(String key) {
		return mmkv.getFloat(key, 0);
	}

	@Override
	public float getFloat(String key, float def) {
		return mmkv.getFloat(key, def);
	}

	@Override
	public Preferences put(Map<String, ?> values) {
		// Each entry goes through putAny, so its runtime type decides the outcome: 1.5 boxed as
		// Double is skipped, while 1.5f boxed as Float is stored.
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			putAny(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public Preferences putFloat(String key, float v) {
		mmkv.putFloat(key, v);
		return this;
	}

	@Override
	public Preferences putBoolean(String key, boolean v) {
		mmkv.putBoolean(key, v);
		return this;
	}

	@Override
	public Preferences putLong(String key, long v) {
		mmkv.putLong(key, v);
		return this;
	}

	@Override
	public Preferences putString(String key, String v) {
		mmkv.putString(key, v);
		return this;
	}

	@Override
	public void remove(String key) {
		mmkv.remove(key);
	}


}
