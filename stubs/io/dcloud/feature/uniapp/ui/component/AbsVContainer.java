// Stand-in for the uni-app host's AbsVContainer: the component's parent on the page.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
