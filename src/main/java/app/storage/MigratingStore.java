/*
 * Preferences view that moves values out of an older store into a local MMKV store as they are
 * read. The remote store takes part only if it held entries when this object was built. Each
 * getter first checks the remote for the key and, if found, runs migrate before answering from the
 * local store; every write goes to the local store only. A key takes two reads to leave the
 * remote: the first copies its value locally, the second finds it there and deletes the remote
 * copy.
 */
package app.storage;

import com.badlogic.gdx.Preferences;

import java.util.Map;

public class MigratingStore implements Preferences {
	final MmkvStore local;
	final Preferences remote;
	/**
	 * Fixed at construction; a remote that was empty then stays ignored for this object's life,
	 * even if keys are added to it later.
	 */
	final boolean remoteEnabled;

	public MigratingStore(String alias, Preferences remote) {
		this.local = new MmkvStore(alias);
		this.remote = remote;
		this.remoteEnabled = !remote.get().isEmpty();
	}

	private boolean isRemoteKey(String key) {
		if (!remoteEnabled) {
			return false;
		} else {
			return remote.contains(key);
		}
	}

	// Drops the remote copy once the local store has the key, otherwise copies the value into the local store.
	private <T> void migrate(String key, T data) {
		// A local value always wins: the remote value the caller read is discarded here rather
		// than written over it.
		if (local.contains(key)) {
			remote.remove(key);
			remote.flush();
		} else {
			// putAny ignores types other than Boolean, Integer, Long, String and Float, so such a
			// value is never copied.
			local.putAny(key, data);
		}
	}

	@Override
	public int getInteger(String key, int v) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getInteger(key));
		}
		return local.getInteger(key, v);
	}

	@Override
	public boolean getBoolean(String key) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getBoolean(key));
		}
		return local.getBoolean(key);
	}

	@Override
	public long getLong(String string) {
		if (this.isRemoteKey(string)) {
			this.migrate(string, remote.getLong(string));
		}
		return local.getLong(string);
	}

	@Override
	public void clear() {
		if (remoteEnabled) {
			remote.clear();
			remote.flush();
		}
		local.clear();
	}

	@Override
	public boolean contains(String key) {
		// True while the remote still holds the key, even before the value has been copied
		// locally.
		if (isRemoteKey(key)) {
			return true;
		} else {
			return local.contains(key);
		}
	}

	@Override
	public Preferences putInteger(String key, int value) {
		return local.putInteger(key, value);
	}

	@Override
	public String getString(String key) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getString(key));
		}
		return local.getString(key);
	}

	@Override
	public int getInteger(String key) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getInteger(key));
		}
		return local.getInteger(key);
	}

	@Override
	public void flush() {
		// Local writes need no flush, since MmkvStore.flush does nothing.
		if (remoteEnabled) {
			remote.flush();
		}
	}

	@Override
	public Map<String, ?> get() {
		// While the remote is enabled, the key listing comes from the remote alone, so keys
		// written only locally are left out.
		if (remoteEnabled) {
			return remote.get();
		} else {
			return local.get();
		}
	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getBoolean(key));
		}
		return local.getBoolean(key, def);
	}

	@Override
	public long getLong(String key, long def) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getLong(key));
		}
		return local.getLong(key, def);
	}

	@Override
	public String getString(String key, String def) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getString(key));
		}
		return local.getString(key, def);
	}

	@Override
	public float getFloat(String key) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getFloat(key));
		}
		return local.getFloat(key);
	}

	@Override
	public float getFloat(String key, float def) {
		if (this.isRemoteKey(key)) {
			this.migrate(key, remote.getFloat(key));
		}
		return local.getFloat(key, def);
	}

	@Override
	public Preferences putFloat(String key, float v) {
		return local.putFloat(key, v);
	}

	@Override
	public Preferences put(Map<String, ?> values) {
		return local.put(values);
	}

	@Override
	public Preferences putBoolean(String key, boolean v) {
		return local.putBoolean(key, v);
	}

	@Override
	public Preferences putLong(String key, long v) {
		return local.putLong(key, v);
	}

	@Override
	public Preferences putString(String key, String v) {
		return local.putString(key, v);
	}

	@Override
	public void remove(String key) {
		if (this.isRemoteKey(key)) {
			this.remote.remove(key);
			this.remote.flush();
		}
		this.local.remove(key);
	}
}
