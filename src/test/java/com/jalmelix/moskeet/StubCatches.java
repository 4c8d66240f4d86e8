package com.jalmelix.moskeet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The catch records of stubs/data.json, dated as the stub server dates them (daysAgo from today, in
 * the JVM default time zone; a time still to come today is today 00:00), to compute expectations.
 */
public final class StubCatches {

    public final String trap, species, genus;
    public final int male, female;
    public final LocalDateTime time;

    /** Species name to genus, in the data file's order (the order the server lists species in). */
    public static final Map<String, String> GENUS = new LinkedHashMap<>();
    /** Trap id to name, in the data file's order. */
    public static final Map<String, String> TRAPS = new LinkedHashMap<>();
    private static final List<StubCatches> ALL = new ArrayList<>();

    static {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("species"))
                GENUS.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("genus").getAsString());
            for (JsonElement e : data.getAsJsonArray("traps"))
                TRAPS.put(e.getAsJsonObject().get("_id").getAsString(), e.getAsJsonObject().get("name").getAsString());
            LocalDateTime now = LocalDateTime.now();
            for (JsonElement e : data.getAsJsonArray("catches")) {
                JsonObject o = e.getAsJsonObject();
                LocalDateTime time = LocalDate.now().minusDays(o.get("daysAgo").getAsLong()).atTime(LocalTime.parse(o.get("time").getAsString()));
                ALL.add(new StubCatches(o.get("trap").getAsString(), o.get("species").getAsString(), o.get("male").getAsInt(),
                        o.get("female").getAsInt(), time.isAfter(now) ? LocalDate.now().atStartOfDay() : time));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private StubCatches(String trap, String species, int male, int female, LocalDateTime time) {
        this.trap = trap;
        this.species = species;
        this.genus = GENUS.get(species);
        this.male = male;
        this.female = female;
        this.time = time;
    }

    public int total() {
        return male + female;
    }

    /** The trap's catches that pass the filter. */
    public static List<StubCatches> of(String trap, Predicate<StubCatches> filter) {
        List<StubCatches> list = new ArrayList<>();
        for (StubCatches c : ALL)
            if (c.trap.equals(trap) && filter.test(c))
                list.add(c);
        return list;
    }

    /** The trap's catches on the days from..to (inclusive). */
    public static List<StubCatches> between(String trap, LocalDate from, LocalDate to) {
        return of(trap, c -> !c.time.toLocalDate().isBefore(from) && !c.time.toLocalDate().isAfter(to));
    }

    /**
     * The species (key s -> s) or genus (key GENUS::get) caught most, ties in the data file's order
     * as the server ranks them; null when nothing was caught.
     */
    public static String top(List<StubCatches> list, Function<String, String> key) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String s : GENUS.keySet())
            counts.put(key.apply(s), 0);
        for (StubCatches c : list)
            counts.merge(key.apply(c.species), c.total(), Integer::sum);
        String top = null;
        for (Map.Entry<String, Integer> e : counts.entrySet())
            if (e.getValue() > 0 && (top == null || e.getValue() > counts.get(top)))
                top = e.getKey();
        return top;
    }

    public static int sum(List<StubCatches> list) {
        int sum = 0;
        for (StubCatches c : list)
            sum += c.total();
        return sum;
    }
}
