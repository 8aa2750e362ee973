package servicestub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the booking web service's logic (the real service can't be reached here). Every
 * reply is computed from the catalogue data file and the bookings kept in memory; see
 * ../shared/SERVICE.md for the methods and keys.
 */
public class BookingService {

	/** One seat of a class's seat map. */
	static class Seat {
		String id, name, description, twinId = "0";
		boolean passage, available = true;
	}

	/** A booking: open (its seats blocked), confirmed (booked), or aborted with a status. */
	static class Transaction {
		String id, theatreId, userId, status = "open", pgId, bank, pgRefNo, paidRefNo, confirmationNo, secretCode;
		JSONObject show, level;
		List<Seat> seats = new ArrayList<Seat>();
	}

	private final JSONObject data;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final Map<String, Transaction> transactions = new LinkedHashMap<String, Transaction>();
	private int nextTransaction = 90001, nextUser = 5001;

	public BookingService(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			users.add(list.getJSONObject(i));
		}
		shows(null, null, null, null);
		// the orders in the data are bookings confirmed before the service started
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			JSONObject show = find(data.getJSONArray("shows"), "event", order.getString("event"));
			Transaction transaction = open(show, level(show, order.getString("level")), order.getString("user"));
			JSONArray names = order.getJSONArray("seats");
			for (Seat seat : seats(transaction.level)) {
				for (int n = 0; n < names.length(); n++) {
					if (seat.name.equals(names.getString(n))) {
						transaction.seats.add(seat);
					}
				}
			}
			confirm(transaction, "PG-" + transaction.id);
		}
	}

	/** Answers one service method; null when there is no such method. */
	public synchronized String call(String method, Map<String, String> p, String serviceUrl) throws JSONException {
		if (method.equals("GetWSVersion1")) {
			return new JSONObject().put("CurrentVersion", data.getString("CurrentVersion")).put("WSURL", serviceUrl)
					.put("AppURL", data.getString("AppURL")).put("Description", data.getString("Description")).toString();
		} else if (method.equals("GetAllTheatresForRegion_JSON")) {
			JSONArray items = new JSONArray();
			for (JSONObject venue : venues(p.get("RegionID"))) {
				items.put(new JSONObject().put("Venue_ID", venue.getString("id")).put("Multiplex_Name", venue.getString("name"))
						.put("Max_Tickets", venue.getString("maxTickets")));
			}
			return new JSONObject().put("TheatreListDTOItems", items).toString();
		} else if (method.equals("GetScheduleDatesForVenue")) {
			JSONArray items = new JSONArray();
			for (String date : dates(shows(p.get("VenueID"), null, null, null))) {
				items.put(new JSONObject().put("Venue_ID", p.get("VenueID")).put("ScheduleDate", date));
			}
			return new JSONObject().put("TheatreScheduleDateItems", items).toString();
		} else if (method.equals("GetScheduleMoviesForDate")) {
			JSONArray items = new JSONArray();
			for (JSONObject movie : movies(shows(p.get("VenueID"), null, null, p.get("ScheduleDate")), "1")) {
				items.put(movieItem(movie).put("ExternalMovieID", movie.getString("externalId")));
			}
			return new JSONObject().put("MovieMasterDTOItem", items).toString();
		} else if (method.equals("GetMovieWiseSchedule")) {
			return movieWiseSchedule(p.get("VenueID"), p.get("MovieID"), p.get("ScheduleDate"));
		} else if (method.equals("GetScheduleMoviesForRegion")) {
			JSONArray items = new JSONArray();
			for (JSONObject movie : movies(shows(null, p.get("RegionID"), null, null), p.get("OrderBy"))) {
				items.put(movieItem(movie).put("LanguageId", movie.getString("languageId")));
			}
			return new JSONObject().put("MovieMasterDTOItem", items).toString();
		} else if (method.equals("GetScheduleDates_MovieId_RegionIds")) {
			JSONArray items = new JSONArray();
			for (String date : dates(shows(null, p.get("RegionId"), p.get("MovieId"), null))) {
				items.put(new JSONObject().put("strDate", date));
			}
			return new JSONObject().put("JsonDateDTOItems", items).toString();
		} else if (method.equals("GetVenueTimes_MovieId_RegionId")) {
			return venueTimes(p.get("MovieId"), p.get("RegionId"), p.get("ChoiceDate"));
		} else if (method.equals("UserLogin")) {
			JSONObject user = user(p.get("UserName"));
			return new JSONObject().put("User_Id", user == null ? "" : user.getString("id"))
					.put("First_Name", user == null ? "" : user.getString("firstName"))
					.put("User_Email", user == null ? "" : user.getString("email"))
					.put("User_Password", user == null ? "" : user.getString("password").toLowerCase()).toString();
		} else if (method.equals("CreateUser")) {
			if (user(p.get("UserEmail")) != null) {
				return "0";
			}
			String id = String.valueOf(nextUser++);
			users.add(new JSONObject().put("id", id).put("firstName", p.get("FirstName")).put("lastName", p.get("LastName"))
					.put("email", p.get("UserEmail")).put("password", p.get("UserPassword")).put("mobile", p.get("MobileNumber")));
			return id;
		} else if (method.equals("GetSeats")) {
			return seatMap(p.get("EventID"), p.get("LevelID"));
		} else if (method.equals("AutoSeatSelection")) {
			return block(p.get("selectedEventID"), p.get("LevelID"), null, Integer.parseInt(p.get("TotalNoOfSeats")), p.get("iUserId"));
		} else if (method.equals("BlockSeats")) {
			return block(p.get("EventID"), p.get("LevelID"), p.get("SeatIDs").split(","), 0, p.get("iUserId"));
		} else if (method.equals("GetTransactionDeatils")) {
			return transactionDetails(transactions.get(p.get("TransactionID")));
		} else if (method.equals("AbortTransaction")) {
			Transaction transaction = transactions.get(p.get("TicketNewTransID"));
			if (transaction == null || !transaction.status.equals("open")) {
				return "0";
			}
			transaction.status = "aborted " + p.get("TransStatus");
			return "1";
		} else if (method.equals("GetGatewayDetails")) {
			JSONArray items = new JSONArray();
			JSONArray gateways = data.getJSONArray("gateways");
			for (int i = 0; i < gateways.length(); i++) {
				items.put(new JSONObject().put("PaymentgatewayId", gateways.getJSONObject(i).getString("id"))
						.put("ProviderName", gateways.getJSONObject(i).getString("name")));
			}
			return new JSONObject().put("PaymentGatewayDTOItem", items).toString();
		} else if (method.equals("GetBankCodesByPGID")) {
			JSONArray items = new JSONArray();
			JSONArray banks = find(data.getJSONArray("gateways"), "id", p.get("PGID")).getJSONArray("banks");
			for (int i = 0; i < banks.length(); i++) {
				JSONObject bank = banks.getJSONObject(i);
				items.put(new JSONObject().put("PGdetailsid", bank.getString("id")).put("Pgdetails", bank.getString("name"))
						.put("Bankcode", bank.getString("code")));
			}
			return new JSONObject().put("TechPGDTOItems", items).toString();
		} else if (method.equals("UpdatePGID")) {
			Transaction transaction = transactions.get(p.get("TicketNewTransID"));
			if (transaction == null) {
				return "0";
			}
			transaction.pgId = p.get("PGProviderid");
			transaction.bank = p.get("BankName");
			return "1";
		} else if (method.equals("GetPGURL")) {
			Transaction transaction = transactions.get(p.get("transid"));
			boolean open = transaction != null && transaction.status.equals("open");
			String page = serviceUrl.substring(0, serviceUrl.lastIndexOf('/')) + "/pg/";
			// no '&' in the URLs: the GET form escapes it and the app reads the JSON as it comes
			return new JSONObject().put("PGURL", open ? page + "pay/" + transaction.id + "/" + p.get("Amt") : "")
					.put("PGResponse", open ? page + "response/" + transaction.id : "").toString();
		} else if (method.equals("ConfirmSeats")) {
			for (Transaction transaction : transactions.values()) {
				if (transaction.theatreId.equals(p.get("TheatreTransID")) && transaction.status.equals("open")
						&& transaction.paidRefNo != null && transaction.paidRefNo.equals(p.get("PGRefNo"))) {
					confirm(transaction, transaction.paidRefNo);
					return "1";
				}
			}
			return "0";
		} else if (method.equals("GetConfirmationDetails")) {
			for (Transaction transaction : transactions.values()) {
				if (transaction.theatreId.equals(p.get("TransactionId"))) {
					return confirmation(transaction, transaction.show.getString("date")).toString();
				}
			}
			return "{}";
		} else if (method.equals("GetOrderStatus_TH")) {
			JSONArray items = new JSONArray();
			for (Transaction transaction : transactions.values()) {
				if (transaction.status.equals("confirmed") && transaction.userId.equals(p.get("UserID"))) {
					items.put(new JSONObject().put("Movie_Description", movie(transaction.show).getString("name"))
							.put("ShowDate", transaction.show.getString("date") + " " + transaction.show.getString("time"))
							.put("Confirmation_No", transaction.confirmationNo).put("Trans_id", transaction.id)
							.put("NoOfTickets", String.valueOf(transaction.seats.size())));
				}
			}
			return new JSONObject().put("OrderStatusDTOItems", items).toString();
		} else if (method.equals("GetConfirmationDetailByTransID")) {
			Transaction transaction = transactions.get(p.get("TransactionID"));
			if (transaction == null) {
				return "{}";
			}
			return confirmation(transaction, transaction.show.getString("date") + " 00:00:00")
					.put("TotalAmount", amount(transaction, true)).toString();
		}
		return null;
	}

	/** The gateway's verdict on a transaction: {PayStatus, VenueId, TransactionId, PGRefNo}. */
	public synchronized String payStatus(String transactionId) throws JSONException {
		Transaction transaction = transactions.get(transactionId);
		if (transaction == null) {
			return new JSONObject().put("PayStatus", "false").put("VenueId", "").put("TransactionId", "").put("PGRefNo", "").toString();
		}
		return new JSONObject().put("PayStatus", String.valueOf(transaction.paidRefNo != null))
				.put("VenueId", transaction.show.getString("venue")).put("TransactionId", transaction.theatreId)
				.put("PGRefNo", transaction.paidRefNo == null ? "" : transaction.paidRefNo).toString();
	}

	/** Only a test marks a transaction paid at the gateway; returns the gateway's reference. */
	public synchronized String markPaid(String transactionId) {
		Transaction transaction = transactions.get(transactionId);
		transaction.paidRefNo = "PG" + transaction.id;
		return transaction.paidRefNo;
	}

	/** The status of a transaction: open, confirmed, or "aborted " and the status sent. */
	public synchronized String status(String transactionId) {
		return transactions.get(transactionId).status;
	}

	private String movieWiseSchedule(String venueId, String movieId, String date) throws JSONException {
		JSONArray theatres = new JSONArray();
		JSONArray screens = find(data.getJSONArray("venues"), "id", venueId).getJSONArray("screens");
		for (int i = 0; i < screens.length(); i++) {
			JSONObject screen = screens.getJSONObject(i);
			JSONArray items = new JSONArray();
			for (JSONObject show : shows(venueId, null, movieId, date)) {
				if (!show.getString("screen").equals(screen.getString("id"))) {
					continue;
				}
				JSONArray classes = new JSONArray();
				JSONArray levels = screen.getJSONArray("classes");
				for (int l = 0; l < levels.length(); l++) {
					JSONObject level = levels.getJSONObject(l);
					classes.put(new JSONObject().put("LevelID", level.getString("id")).put("LevelDescription", level.getString("name"))
							.put("Rate", level.getString("rate")).put("SelectionMode", level.getString("mode"))
							.put("AvailableTickets", String.valueOf(free(show, level).size()))
							.put("IsMassageChair", String.valueOf(level.optBoolean("massageChair"))));
				}
				items.put(new JSONObject().put("EventId", show.getString("event")).put("Movie_Description", movie(show).getString("name"))
						.put("EventDate", show.getString("date")).put("Show_Time", show.getString("time"))
						.put("IsClosed", show.optBoolean("closed") ? "1" : "0").put("Show_ID", show.getString("showId"))
						.put("Show_Description", show.getString("showName"))
						.put("ShowDateTime", show.getString("date") + " " + show.getString("time"))
						.put("ScheduleShowClassDetails", classes));
			}
			if (items.length() > 0) {
				theatres.put(new JSONObject().put("TheatreName", screen.getString("name")).put("TheatreId", screen.getString("id"))
						.put("ScheduledShows", new JSONObject().put("ScheduleShowItem", items)));
			}
		}
		return new JSONObject().put("ScheduledTheatres", theatres).toString();
	}

	private String venueTimes(String movieId, String regionId, String date) throws JSONException {
		JSONArray venues = new JSONArray();
		for (JSONObject venue : venues(regionId)) {
			JSONArray items = new JSONArray();
			for (JSONObject show : shows(venue.getString("id"), null, movieId, date)) {
				JSONObject screen = screen(show);
				items.put(new JSONObject().put("VenueId", venue.getString("id")).put("EventId", show.getString("event"))
						.put("VenueMovieId", movieId).put("ShowTime", show.getString("time"))
						.put("ShowDate", show.getString("date") + " " + show.getString("time")).put("ShowID", show.getString("showId"))
						.put("ShowDescription", show.getString("showName")).put("TheatreID", screen.getString("id"))
						.put("TheatreName", screen.getString("name")).put("IsClosed", show.optBoolean("closed") ? "1" : "0"));
			}
			if (items.length() > 0) {
				venues.put(new JSONObject().put("VenueName", venue.getString("name")).put("Max_Tickets", venue.getString("maxTickets"))
						.put("Shows", items));
			}
		}
		return new JSONObject().put("Venues", venues).toString();
	}

	private String seatMap(String eventId, String levelId) throws JSONException {
		JSONObject show = find(data.getJSONArray("shows"), "event", eventId);
		JSONObject level = level(show, levelId);
		JSONArray rows = new JSONArray();
		JSONArray row = null;
		String rowName = null;
		for (Seat seat : seats(level)) {
			String name = seat.name.replaceAll("[0-9-]+$", "");
			if (!name.equals(rowName)) {
				rowName = name;
				row = new JSONArray();
				rows.put(new JSONObject().put("RowDescription", name).put("Seats", row));
			}
			row.put(new JSONObject().put("SeatId", seat.id).put("AbiSeatIds", "").put("twinSeatID", seat.twinId)
					.put("AbitwinSeatID", "").put("isPassage", String.valueOf(seat.passage))
					.put("isSeatBooked", String.valueOf(holder(show, seat, "confirmed") != null))
					.put("isSeatBlocked", String.valueOf(holder(show, seat, "open") != null))
					.put("isSeatAvailable", String.valueOf(seat.available)).put("SeatDescription", seat.description)
					.put("SeatName", seat.name));
		}
		String message = level.optString("message", "");
		JSONObject details = new JSONObject().put("isTwinSeating", String.valueOf(level.optBoolean("twin")))
				.put("isLeftToRight", String.valueOf(!level.optBoolean("rightToLeft"))).put("LevelMessage", message)
				.put("Rate", level.getString("rate")).put("OtherCharges", level.getString("otherCharges")).put("Rows", rows);
		return new JSONObject().put("TaxStructureId", "1").put("Show_Description", show.getString("showName"))
				.put("ScheduleShowClassDetails", new JSONArray().put(details)).toString();
	}

	/** Blocks the given seats, or the first count free ones, under a new open transaction. */
	private String block(String eventId, String levelId, String[] seatIds, int count, String userId) throws JSONException {
		JSONObject show = find(data.getJSONArray("shows"), "event", eventId);
		JSONObject level = level(show, levelId);
		List<Seat> free = free(show, level);
		List<Seat> picked = new ArrayList<Seat>();
		if (seatIds == null) {
			picked.addAll(free.subList(0, Math.min(count, free.size())));
		} else {
			for (Seat seat : free) {
				for (String id : seatIds) {
					if (seat.id.equals(id)) {
						picked.add(seat);
					}
				}
			}
			count = seatIds.length;
		}
		if (picked.size() < count || count == 0) {
			return new JSONObject().put("TransResult", "-2").put("TicketNewTransactionID", "0").put("TheatreTransactionID", "0").toString();
		}
		Transaction transaction = open(show, level, userId);
		transaction.seats.addAll(picked);
		return new JSONObject().put("TransResult", "1").put("TicketNewTransactionID", transaction.id)
				.put("TheatreTransactionID", transaction.theatreId).toString();
	}

	private String transactionDetails(Transaction transaction) throws JSONException {
		if (transaction == null) {
			return "{}";
		}
		return new JSONObject().put("TicketCount", String.valueOf(transaction.seats.size()))
				.put("levelRate", transaction.level.getString("rate")).put("level_Description", transaction.level.getString("name"))
				.put("Selectedseats", seatNames(transaction)).put("TotalAmount", amount(transaction, true))
				.put("ConvChrgs", amount(transaction, false)).toString();
	}

	private JSONObject confirmation(Transaction transaction, String eventDate) throws JSONException {
		JSONObject show = transaction.show;
		return new JSONObject().put("Movie_Description", movie(show).getString("name"))
				.put("VenueName", find(data.getJSONArray("venues"), "id", show.getString("venue")).getString("name"))
				.put("TheatreName", screen(show).getString("name")).put("EventDate", eventDate)
				.put("ShowTime", show.getString("time")).put("level_Description", transaction.level.getString("name"))
				.put("TicketCount", String.valueOf(transaction.seats.size())).put("SeatIDs", seatNames(transaction))
				.put("Transaction_id", transaction.confirmationNo == null ? "" : transaction.confirmationNo)
				.put("cc_TransId", transaction.pgRefNo == null ? "" : transaction.pgRefNo)
				.put("Transaction_Code", transaction.secretCode == null ? "" : transaction.secretCode);
	}

	private Transaction open(JSONObject show, JSONObject level, String userId) {
		Transaction transaction = new Transaction();
		transaction.id = String.valueOf(nextTransaction++);
		transaction.theatreId = "TH" + transaction.id;
		transaction.show = show;
		transaction.level = level;
		transaction.userId = userId;
		transactions.put(transaction.id, transaction);
		return transaction;
	}

	private void confirm(Transaction transaction, String pgRefNo) {
		transaction.status = "confirmed";
		transaction.pgRefNo = pgRefNo;
		transaction.confirmationNo = "CN" + transaction.id;
		transaction.secretCode = String.format("%04d", Integer.parseInt(transaction.id) * 7919 % 10000);
	}

	/** Total with the charges, or the charges alone, for all the transaction's seats. */
	private String amount(Transaction transaction, boolean withFare) throws JSONException {
		double charges = Double.parseDouble(transaction.level.getString("otherCharges")) * transaction.seats.size();
		double fare = withFare ? Double.parseDouble(transaction.level.getString("rate")) * transaction.seats.size() : 0;
		return String.format("%.2f", fare + charges);
	}

	private String seatNames(Transaction transaction) {
		TreeSet<String> names = new TreeSet<String>();
		for (Seat seat : transaction.seats) {
			names.add(seat.name);
		}
		return String.join(",", names);
	}

	/** The seats of a class, read from its rows: "A:1 2 _ 3" (a passage), "x" (unavailable), "1+2" (a twin pair). */
	private List<Seat> seats(JSONObject level) throws JSONException {
		List<Seat> seats = new ArrayList<Seat>();
		JSONArray rows = level.getJSONArray("rows");
		int next = Integer.parseInt(level.getString("id")) * 1000;
		for (int r = 0; r < rows.length(); r++) {
			String[] parts = rows.getString(r).split(":");
			int number = 0;
			for (String token : parts[1].trim().split(" +")) {
				if (token.equals("_")) {
					Seat passage = new Seat();
					passage.passage = true;
					passage.id = String.valueOf(++next);
					passage.name = parts[0];
					passage.description = "";
					seats.add(passage);
					continue;
				}
				String[] twins = token.split("\\+");
				List<Seat> pair = new ArrayList<Seat>();
				for (String twin : twins) {
					Seat seat = new Seat();
					seat.id = String.valueOf(++next);
					seat.description = String.valueOf(++number);
					seat.name = parts[0] + number;
					seat.available = !twin.equals("x");
					pair.add(seat);
				}
				if (pair.size() == 2) {
					pair.get(0).twinId = pair.get(1).id;
					pair.get(1).twinId = pair.get(0).id;
					pair.get(0).name = pair.get(1).name = parts[0] + (number - 1) + "-" + number;
				}
				seats.addAll(pair);
			}
		}
		return seats;
	}

	/** Seats of the class that are neither passages, unavailable, booked nor blocked. */
	private List<Seat> free(JSONObject show, JSONObject level) throws JSONException {
		List<Seat> free = new ArrayList<Seat>();
		for (Seat seat : seats(level)) {
			if (!seat.passage && seat.available && holder(show, seat, null) == null) {
				free.add(seat);
			}
		}
		return free;
	}

	/** The open or confirmed transaction (or one of that status) that holds the seat at the show. */
	private Transaction holder(JSONObject show, Seat seat, String status) {
		for (Transaction transaction : transactions.values()) {
			if (transaction.show == show && (status == null ? !transaction.status.startsWith("aborted") : transaction.status.equals(status))) {
				for (Seat held : transaction.seats) {
					if (held.id.equals(seat.id)) {
						return transaction;
					}
				}
			}
		}
		return null;
	}

	/** Shows from today on, filtered by venue, region, movie and date where those are given; each gets its "date". */
	private List<JSONObject> shows(String venueId, String regionId, String movieId, String date) throws JSONException {
		List<JSONObject> shows = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("shows");
		List<String> regionVenues = new ArrayList<String>();
		for (JSONObject venue : venues(regionId)) {
			regionVenues.add(venue.getString("id"));
		}
		for (int i = 0; i < all.length(); i++) {
			JSONObject show = all.getJSONObject(i);
			show.put("date", LocalDate.now().plusDays(show.getInt("day")).toString());
			if (show.getInt("day") >= 0 && (venueId == null || show.getString("venue").equals(venueId))
					&& (regionId == null || regionVenues.contains(show.getString("venue")))
					&& (movieId == null || show.getString("movie").equals(movieId))
					&& (date == null || show.getString("date").equals(date))) {
				shows.add(show);
			}
		}
		return shows;
	}

	private List<String> dates(List<JSONObject> shows) throws JSONException {
		TreeSet<String> dates = new TreeSet<String>();
		for (JSONObject show : shows) {
			dates.add(show.getString("date"));
		}
		return new ArrayList<String>(dates);
	}

	/** The movies of the shows, by name, or by language id for OrderBy "2". */
	private List<JSONObject> movies(List<JSONObject> shows, final String orderBy) throws JSONException {
		List<JSONObject> movies = new ArrayList<JSONObject>();
		for (JSONObject show : shows) {
			if (!movies.contains(movie(show))) {
				movies.add(movie(show));
			}
		}
		Collections.sort(movies, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int byLanguage = "2".equals(orderBy) ? Integer.parseInt(a.optString("languageId")) - Integer.parseInt(b.optString("languageId")) : 0;
				return byLanguage != 0 ? byLanguage : a.optString("name").compareTo(b.optString("name"));
			}
		});
		return movies;
	}

	private JSONObject movieItem(JSONObject movie) throws JSONException {
		return new JSONObject().put("MovieId", movie.getString("id")).put("MovieDescription", movie.getString("name"))
				.put("MovieGenre", movie.getString("genre")).put("MovieLanguage", movie.getString("language"))
				.put("Certificate", movie.getString("certificate"));
	}

	private List<JSONObject> venues(String regionId) throws JSONException {
		List<JSONObject> venues = new ArrayList<JSONObject>();
		if (regionId == null) {
			return venues;
		}
		JSONArray ids = find(data.getJSONArray("regions"), "id", regionId).getJSONArray("venues");
		for (int i = 0; i < ids.length(); i++) {
			venues.add(find(data.getJSONArray("venues"), "id", ids.getString(i)));
		}
		return venues;
	}

	JSONObject movie(JSONObject show) throws JSONException {
		return find(data.getJSONArray("movies"), "id", show.getString("movie"));
	}

	/** The movie whose id or external id this is, for the posters. */
	JSONObject movieById(String id) throws JSONException {
		JSONObject movie = find(data.getJSONArray("movies"), "id", id);
		return movie != null ? movie : find(data.getJSONArray("movies"), "externalId", id);
	}

	private JSONObject screen(JSONObject show) throws JSONException {
		return find(find(data.getJSONArray("venues"), "id", show.getString("venue")).getJSONArray("screens"), "id", show.getString("screen"));
	}

	private JSONObject level(JSONObject show, String levelId) throws JSONException {
		return find(screen(show).getJSONArray("classes"), "id", levelId);
	}

	private JSONObject user(String email) throws JSONException {
		for (JSONObject user : users) {
			if (user.getString("email").equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
