package ru.melritra.pandora.ws.model;

import com.google.gson.JsonElement;

import lombok.Data;

/**
 * One message of the live updates stream: its type ("state", "initial-state", "event", "point",
 * "command", "update-settings") and the data of that type.
 */
@Data
public class WebSocketItem {

    private String type;
    private JsonElement data;
}
