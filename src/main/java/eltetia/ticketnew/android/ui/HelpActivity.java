/*
 * Shows the app's help text in one of two forms, chosen by the platform release string. On release
 * 1.6 the whole text is built as one styled string from HTML sections and set on a single
 * scrolling label. On any other release a ViewPager shows fourteen ButtonPage views supplied by
 * HelpPagerAdapter, and a page listener marks the matching entry in an indicator row. The views
 * list is shared: the adapter constructor fills it and both the adapter and the listener read it,
 * so the adapter must exist before any page event.
 */
package eltetia.ticketnew.android.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import eltetia.ticketnew.android.common.ButtonPage;

public class HelpActivity extends MasterActivity {
	
	/**
	 * Pages for the pager, created once per adapter and reused; index i is also the tag suffix
	 * onPageSelected uses to find indicator i.
	 */
	private ArrayList<LinearLayout> views;
	/**
	 * Indicator row; set and used only on the pager path.
	 */
	LinearLayout llindpar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // Exact string match: only the release string 1.6 takes the single-text path, while 1.5,
        // 2.1 or any other value uses the pager.
        if(Build.VERSION.RELEASE.equals("1.6")){

    		// Each branch sets its own layout, so the ids looked up afterwards must belong to that
    		// branch's layout.
    		setContentView(R.layout.help_scrol_layout);
    		setActivityTitle("Help");
    		setActivityIcon(R.drawable.help_small);
    		// The scrolling layout has no pager and no indicator row; views and llindpar stay null
    		// on this path.
    		TextView tvHelpContent = (TextView) findViewById(R.id.tvHelpContent);
    		// Each section goes through Html.fromHtml and is then appended. A SpannableStringBuilder
    		// keeps the bold, underline and colour. The <br/> tags become newlines and entities
    		// such as &quot; plain characters.
    		SpannableStringBuilder strHelp = new SpannableStringBuilder(Html.fromHtml("<b><u>Login / Registration :</u></b><br/>" +
    				" If you are a new customer you have to click on the Register option during the booking flow and register yourself by filling the Personal Details. On registering you will receive confirmation message on the screen and you will also receive an instant email confirming your registration. You are now a registered user of Example Movie House. " +
    				"After registration, you can go ahead book tickets to your favourite Movies, Plays, Sports and events anytime." +
    				" Already registered user can directly login and book the movie tickets as required.<br/><br/>"));
    		// The + joins the literals into one string before parsing, so each append adds one
    		// whole section; the closing pair of <br/> leaves a blank line before the next bold
    		// heading.
    		strHelp.append(Html.fromHtml("<b>Where can the customers look for information regarding the movies?</b>" +
    				"<br/> The customer can use the app to know movie release date, advance booking, movies shown around the clock and view the information. The customer can also book the tickets securely using all type of debit and credit cards around the clock throughout the year. You can pick the ticket(s) in the theatre premises showing the confirmation code sent to you thro sms / print-out or the order status in your smart phone.<br/><br/>"));
    		strHelp.append(Html.fromHtml("<b>Offers :</b><br/> We do have lots of offers running from various banks and credit cards. Check the  offer related pages or at the payment page to know more on the offers. Do not forget to check the terms and conditions of the offer before you complete the transaction.<br/><br/>" ));
    		// The &nbsp; runs become non-breaking spaces so the asterisk line stays indented,
    		// since plain repeated spaces collapse to one when the HTML is parsed.
    		strHelp.append(Html.fromHtml("<b>Ticket Booking :</b><br/> " +
    			"Using your login id (email id that you registered in examplemoviehouse.example) you can book your tickets by selecting the theatre under the preferred location book your favourite movie by selecting the theatre name, the movie name, show date, show timings, the class, the seat no, no of tickets to be booked. You can also book movie tickets for your family or friends.<br /><br />" +
    			"&nbsp;&nbsp;&nbsp;*&nbsp;&nbsp;You can choose your theatre based on preferred location<br /><br />" +
    			"Tickets can also be  booked for Plays, Dramas, Music concerts and other events following the same flow.<br/><br/>"));
    		strHelp.append(Html.fromHtml("<b>Payment :</b><br/> You can book your favourite movie tickets by using all type of Debit and Credit cards We accept Visa, Master, Maestro Cards.<br/><br/>"));
    		strHelp.append(Html.fromHtml("<b>Order History :</b><br/> After completing the ticket booking check the status of the order in the order history.<br/><br/>If you did not get the confirmation page or an SMS or Email confirming the booking, check the order history/status page to know the status of the order, in case you do not find the order details of your booking, We apologize for the inconvenience caused while booking the movie tickets. If you have completed the payment process and the order is not reflecting in the <span style='color:#C03'>Order Status</span> We will not charge for the transaction. In case the amount is charged, refund would happen in 3-10 business days for the full amount. We are sorry for the inconvenience. Please try booking again. For any support related to a failed transaction email us at support@examplemoviehouse.example with email address, transaction date and theatre name. You can also reach us at 00-00-0000-0000/ for assistance.<br/><br/>"));
    		// Several paragraphs and a bold sub-question share one fromHtml call; inside it,
    		// paragraphs are split only by the <br/> pairs, not by separate appends.
    		strHelp.append(Html.fromHtml("<b>Email / SMS :</b><br/> On booking your movie ticket successfully an sms or email confirmation or order details in your smart phone will be sent automatically " +
    			", the customer can always collect the ticket showing the confirmation sms / print out of online movie bookings at the counter." +
    			"<br/><br/>" +
    			"From Sep 27 2011 you may miss SMS confirmation and updates from Example Movie House if you have registered on Do Not Call List, to continue receive SMS, please SMS STOP DND to 1909." +
    			"<br/><br/>" +
    			"You are also required to carry the Credit/Debit/Cash card used for booking the tickets." +
    			"<br/><br/>" +
    			"In case if your booking movie tickets for your family or friends then the photocopy of the card used for booking the ticket has to be shown along with print out for collecting the  ticket at the counter." +
    			" This is to ensure that the person who has booked the ticket is the bonafide owner of the card."+
    			"<br/><br/>" +
				"<b>How and when can I pickup my tickets once I've made a purchase on Example Movie House?</b><br/><br/>"+
				"We do not do home delivery of movie tickets,  select events might have an option for home delivery, check the respective events for more details. " +
				"You may pick up your tickets at the theatre, venue you've purchased tickets for only on the show date prior to the show timings. For collecting the tickets it is required that you produce the purchasing credit card, photo id along with the confirmation number provided." +
				"<br/><br/>"));	
    			// These sections are indented further but still append to the same builder, so the
    			// text reads top to bottom in call order.
    			strHelp.append(Html.fromHtml("<b>Refund Process :</b><br/> "+
    				"The right to cancellation of movie or postponing the movie will occur very rarely and rests with the theatre management. The customers will be informed in advance and the amount will be automatically refunded to their debit or credit or cash card bank account within 7 or 10 business working days. The theatre won't be liable for travel or any other expense incurred by the customer.<br/><br/>"+
    				"In case if the amount got debited from your credit or debit or cash card but tickets are booked /confirmed then the amount will be automatically refunded to your bank account within 7 to 10 business working days."+
    				"<br/><br/><b>What is the policy for obtaining a refund for cancelled/postponed events?</b><br/><br/>"+
    				"If an event is ever cancelled or postponed by a promoter, team, band or venue associated with Example Movie House, we will not be able to inform you or refund or exchange procedures for that event. In order to receive a refund or an exchange that may be offered, you will have to comply with the promoter's, team's or venue's instructions or deadlines, which, along with the decision about whether or not to issue a refund or an exchange, may be at the promoter's, team's or venue's discretion. If Example Movie House issues you a refund for a ticket, it will issue a refund of the ticket's face value paid only and not the facility fee and the convenience charge. In no event will delivery prices or any other fees or amounts be refund. If a refund is issued, it will be issued using the same method of payment that was used to purchase the tickets. If a credit card was used to make the refunded purchase, then only that actual credit card will receive the credit for the refund. Example Movie House will not be liable for travel or any other expenses that you or anyone else incurs in connection with a cancelled or postponed event. If the event was moved or rescheduled, the venue or promoter may set refund limitations. If your event has not been cancelled or postponed refunds are not allowed. Policies set forth by our clients, including venues, teams and theatres prohibit examplemoviehouse.example from issuing exchanges or refunds after a ticket has been purchased or for lost, stolen, damaged, or destroyed tickets.<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>Ticket Cancellation/Change of show timings, date, seat :</b><br/> "+
        				"As per Government law tickets once sold cannot be cancelled or replaced. Also change of show timing or date or seat is not possible once the ticket is booked. Policies set forth by our clients, including venues, event organisers and theatres prohibit examplemoviehouse.example from issuing exchanges or refunds after a ticket has been purchased or for lost, stolen, damaged, or destroyed tickets." +
        				"<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>Age limit for children requiring a ticket :</b><br/> "+
                			"Children aged 3 years and above will require a separate ticket. For Adult movie below age group of 18 will not be allowed." +
                			"<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>How many tickets can I book in one transaction?</b><br/> "+
                			"You are allowed to book maximum of 10 tickets per transaction. For Bulk booking you can reach us on 00-00-0000-0000."+
                			"<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>Why does Example Movie House enforce a time limit when making purchases online?</b><br/> "+
                			"When you are shopping for tickets, you are &quot;holding&quot; real inventory. No one else can purchase those tickets unless you release them by not completing your order. Due to high demand, we've implemented a time limit during the checkout process. Each checkout page is assigned a different time limit based on the type of information we need from you. If you exceed the posted time on the page, the tickets you are holding are released for others to purchase. You have about five minutes total to complete your purchase. This gives as many people as possible a chance to purchase tickets." +
                			"<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>What if I received an error when trying to buy tickets?</b><br/> "+
                			"Sorry for the inconvenience you have encountered with our online service. Before re-attempting your purchase, we recommend that you check your order status. If an order was placed, the order status will appear on the page just after you sign in. "+
                			"If no order appears in your Order History, we recommend that you then re-attempt your purchase." +
                			"<br/><br/>" +
                			"If you have completed the payment process and the order is not reflecting in the Order Status We will not charge for the transaction. In case the amount is charged, refund would happen in 3-10 business days for the full amount." +
                			" We are sorry for the inconvenience. Please try booking again. " +
                			"For any support related to a failed transaction email us at support@examplemoviehouse.example with email address, transaction date and theatre name."+
                			"<br/><br/>"));
    				strHelp.append(Html.fromHtml("<b>How do I know that my transaction is secure and that my personal information is protected?</b><br/> "+
                			"Example Movie House ensures a safe and secure customer buying experience. Our service is equipped with the latest computer technology making sure of transaction security. All transactions conducted on our website is through a secure browser protected by the industry standard and the best software available today for secure online commerce business." +
                			"<br/><br/>"));
    				// The styled text goes to the TextView as it is.
    				tvHelpContent.setText(strHelp);
        }
        else{
        	
        	// Pager path: the layout must provide linearLayout1 for the indicators and
        	// help_viewpager for the pages.
        	setContentView(R.layout.help_layout);
            setActivityTitle("Help");
            setActivityIcon(R.drawable.help_small);
            llindpar = (LinearLayout) findViewById(R.id.linearLayout1);
            ViewPager viewPager = (ViewPager) findViewById(R.id.help_viewpager);
            // Constructing the adapter fills views, which onPageSelected iterates, so it has to
            // happen before the listener below can fire.
            HelpPagerAdapter adapter = new HelpPagerAdapter(this);
            viewPager.setAdapter(adapter);
            // setOnPageChangeListener keeps a single listener, so this one replaces any set
            // earlier on the pager.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
    			// Required by the listener interface; scroll offsets are not used.
    			public void onPageScrolled(int arg0, float arg1, int arg2) {
    			}
    			
    			// Scroll state changes need no handling here.
    			public void onPageScrollStateChanged(int arg0) {
    			}

    			// highlight the page indicator of the selected page
    			public void onPageSelected(int position) {
    				// Walks every page index and gives exactly one indicator the selected
    				// drawable; with position 3, textView3 gets indicator_sel_lay while textView0
    				// to textView2 and textView4 to textView13 get indicator_lay. Each index from
    				// 0 to views.size() - 1 needs a view with that tag inside llindpar, since
    				// findViewWithTag returns null when none matches.
    				for(int i=0;i<views.size();i++){
    					if(i==position){
    						TextView tv = (TextView)llindpar.findViewWithTag("textView"+i);
    						tv.setBackgroundResource(R.drawable.indicator_sel_lay);
    					}
    					else{
    						TextView tv = (TextView)llindpar.findViewWithTag("textView"+i);
    						tv.setBackgroundResource(R.drawable.indicator_lay);
    					}
    				}
    			}
            	
            });
        }

    }
	/**
	 * Serves the prebuilt pages by index; pages are never recreated, only attached to and detached
	 * from the pager as it needs them.
	 */
	private class HelpPagerAdapter extends PagerAdapter {
		 /**
		  * Replaces the outer views list each time an adapter is created, with one ButtonPage per
		  * index from 0 to 13, so getCount reports 14.
		  */
		 public HelpPagerAdapter(Context context){
			 views=new ArrayList<LinearLayout>();
			 // The second argument equals the list index the page is stored at, and the order of
			 // adds fixes the page order.
			 views.add(new ButtonPage(context,0));
			 views.add(new ButtonPage(context,1));
			 views.add(new ButtonPage(context,2));
			 views.add(new ButtonPage(context,3));
			 views.add(new ButtonPage(context,4));
			 views.add(new ButtonPage(context,5));
			 views.add(new ButtonPage(context,6));
			 views.add(new ButtonPage(context,7));
			 views.add(new ButtonPage(context,8));
			 views.add(new ButtonPage(context,9));
			 views.add(new ButtonPage(context,10));
			 views.add(new ButtonPage(context,11));
			 views.add(new ButtonPage(context,12));
			 views.add(new ButtonPage(context,13));
	    }
		 
	    /**
	     * Detaches a page the pager no longer keeps; the object is the same LinearLayout
	     * instantiateItem returned, so the cast holds. Removing it lets instantiateItem add the
	     * same instance again later, because a view that still has a parent cannot be added to
	     * another.
	     */
	    @Override
	    public void destroyItem(View view, int position, Object object) {
	            ((ViewPager) view).removeView((LinearLayout) object);
	    }

	    /**
	     * Nothing to commit at the end of an update pass, as pages are attached directly in
	     * instantiateItem.
	     */
	    @Override
	    public void finishUpdate(View arg0) {}

	    /**
	     * Stays at 14 after construction, since nothing else adds or removes pages.
	     */
	    @Override
	    public int getCount() {
	            return views.size();
	    }

	    /**
	     * Attaches the stored page for this position and returns the page itself as the key
	     * object; no new view is built, so the same instance comes back each time a position is
	     * shown.
	     */
	    @Override
	    public Object instantiateItem(View view, int position) {
	    	View myView = views.get(position);
	    	
	        ((ViewPager) view).addView(myView);
	        
	        return myView;
	    }

	    /**
	     * Because instantiateItem uses the view itself as the key, identity comparison is enough
	     * to match a child view to its page.
	     */
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	            return view==object;
	    }

	    /**
	     * No saved state is read back; saveState returns null, so there is nothing to restore.
	     */
	    @Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	    /**
	     * Null means the adapter adds no state of its own to save.
	     */
	    @Override
	    public Parcelable saveState() {
	            return null;
	    }

	    /**
	     * Nothing to prepare before an update pass.
	     */
	    @Override
	    public void startUpdate(View arg0) {}


	}
}
