// Stand-in of the Bukkit/Paper server API (no registry serves it here), written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/** The root section of a configuration file. */
public abstract class FileConfiguration extends ConfigurationSection {

    /** @return the list's items as text, or an empty list when there is no list at this path */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                // Every item is kept here; Bukkit keeps only strings and wrappers.
                if (item != null) list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
