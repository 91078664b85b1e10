/*
 * Extends BaseEntity with a list of ArtisanResult, kept and returned as given; it is null until
 * set.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * 名师
 */
public class ArtisanEntity extends BaseEntity {

	private List<ArtisanResult> result;

	public List<ArtisanResult> getResult() {
		return result;
	}

	public void setResult(List<ArtisanResult> result) {
		this.result = result;
	}
}
