// Stand-in for the Bukkit API: runs tasks once their delay in ticks has passed; the host moves the ticks on.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.put(task, currentTick + delay);
    }

    public void tick(long ticks) {
        currentTick += ticks;
        List<Runnable> due = new ArrayList<>();
        tasks.entrySet().removeIf(entry -> entry.getValue() <= currentTick && due.add(entry.getKey()));
        due.forEach(Runnable::run);
    }
}
