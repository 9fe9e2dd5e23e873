// Stand-in for the uni-app host's AbsComponentData: the page's data for one component.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
