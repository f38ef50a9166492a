/*
 * Holds named bitmap fonts in a lazily created singleton. disposeAll disposes every stored font
 * and then drops the singleton, so the next getInstance starts with an empty map.
 */
package app.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * 可统一释放的资源注册表
 */
public class DisposableRegistry
{
    private static DisposableRegistry instance;
    private HashMap<String, com.badlogic.gdx.graphics.g2d.BitmapFont> disposables = new HashMap<>();

    private DisposableRegistry(){}

    public static DisposableRegistry getInstance(){
        if(instance == null){
            instance = new DisposableRegistry();
        }
        return instance;
    }

    public void disposeAll(){
        try {
            for (Map.Entry<String, com.badlogic.gdx.graphics.g2d.BitmapFont> entry : disposables.entrySet()) {
                entry.getValue().dispose();
            }
            // Reached only if every dispose succeeded; any exception is swallowed and the old
            // instance stays.
            instance = null;
        } catch (Exception e) {}
    }

}
