package com.jalmelix.moskeet.model;

/**
 * Element type of SpeciesModel's species detail list; nothing reads or fills its members yet.
 */
public class SpeciesDetailModel {
}
