package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * A service center: what it is, where (x latitude, y longitude) and how to reach it.
 */
@Data
public class ServiceCenter {

    private Integer id;
    private String type;
    private String address;
    private String phone;
    private String website;
    private Double x;
    private Double y;
}
