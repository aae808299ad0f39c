package com.tordabex.home.bean;

/**
 * A category of the video cases: an id and a title, as a topic of the articles has.
 */
public class VideoSpecialBean extends SpecialTitleBean {
}
