/*
 * Wraps one Gson instance that a constructor builds once and every read and write method then
 * uses, so all of them share the same settings. The no-argument constructor takes Gson's defaults.
 * The long one turns each argument into the matching GsonBuilder call before creating the
 * instance. Reading goes through fromJson or its alias parse. Writing goes through a JsonWriter
 * from newJsonWriter, filled by toJson or writeJsonElement.
 */
package com.zensatra.sdk;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The SDK's JSON binder: Gson under the SDK's name. The no-argument form is Gson's defaults; the
 * long form takes Gson's settings one by one (the excluder is Gson's own default).
 */
public class JsonParser {

    private final Gson gson;

    public JsonParser() {
        gson = new Gson();
    }

    public JsonParser(Excluder excluder, FieldNamingStrategy fieldNamingStrategy,
                      Map<Type, InstanceCreator<?>> instanceCreators, boolean serializeNulls,
                      boolean complexMapKeySerialization, boolean generateNonExecutableGson,
                      boolean htmlSafe, boolean prettyPrinting, boolean lenient,
                      boolean serializeSpecialFloatingPointValues,
                      LongSerializationPolicy longSerializationPolicy,
                      List<TypeAdapterFactory> typeAdapterFactories) {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingStrategy(fieldNamingStrategy)
                .setLongSerializationPolicy(longSerializationPolicy);
        // Both the creator map and the factory list are iterated, so passing null for either
        // throws NullPointerException; empty ones register nothing.
        for (Map.Entry<Type, InstanceCreator<?>> creator : instanceCreators.entrySet()) {
            builder.registerTypeAdapter(creator.getKey(), creator.getValue());
        }
        if (serializeNulls) builder.serializeNulls();
        if (complexMapKeySerialization) builder.enableComplexMapKeySerialization();
        if (generateNonExecutableGson) builder.generateNonExecutableJson();
        // The flag is inverted because Gson escapes HTML characters by default, so only htmlSafe
        // == false needs a builder call.
        if (!htmlSafe) builder.disableHtmlEscaping();
        if (prettyPrinting) builder.setPrettyPrinting();
        if (lenient) builder.setLenient();
        if (serializeSpecialFloatingPointValues) builder.serializeSpecialFloatingPointValues();
        // Factories are added in list order, so reordering the list can change which factory ends
        // up handling a type.
        for (TypeAdapterFactory factory : typeAdapterFactories) {
            builder.registerTypeAdapterFactory(factory);
        }
        gson = builder.create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T parse(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    /**
     * The returned writer takes pretty printing and HTML escaping from this instance's settings.
     */
    public JsonWriter newJsonWriter(Writer writer) throws IOException {
        return gson.newJsonWriter(writer);
    }

    /**
     * typeOfSrc picks the adapter, so a generic value such as a List<String> should be passed with
     * its full parameterized Type rather than its raw class; writeJsonElement needs no type
     * because the tree carries its own shape.
     */
    public void toJson(Object src, Type typeOfSrc, JsonWriter writer) throws IOException {
        gson.toJson(src, typeOfSrc, writer);
    }

    public void writeJsonElement(JsonElement jsonElement, JsonWriter writer) throws IOException {
        gson.toJson(jsonElement, writer);
    }
}
