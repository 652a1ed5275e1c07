/*
 * Handles the portal's address requests for applicant and student owners. execute reads the
 * actionType parameter and checks whether the submitted form carries any address line, then routes
 * to listing, editing, deleting or saving. Saving builds a new CommonAddress from the form and
 * normalizes its effective dates against today. When an existing address id is given, it compares
 * the new address with the stored record to decide whether that record is ended yesterday,
 * inactivated or left alone, then inserts the new one and commits the connection. Pages are
 * prepared by prepDisplay, which resolves the owner, builds the address-type choices and loads a
 * student's current, future, past and invalidated address lists into the request and session.
 */
package edu.renvedex.saa.portal.common.actions;

import edu.renvedex.saa.CommonAddress;
import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.DataIntegrityException;
import edu.renvedex.saa.Identifiable;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.portal.common.forms.CommonAddressForm;
import edu.renvedex.saa.portal.generic.ListOption;
import edu.renvedex.saa.portal.generic.actions.PortalAction;
import edu.renvedex.saa.web.User;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Manage address objects.
 *
 */
public class CommonAddressAction extends PortalAction
{
    protected static Logger log = Logger.getLogger(CommonAddressAction.class.getName());

    /**
     * Results of checkEffectiveDates, which insertOrUpdate switches on to decide how a stored
     * address is ended or replaced; checkEffectiveDates returns -1 instead when a start date is
     * missing, and that value matches no case.
     */
    private static final int EFFECTIVE_DATES_UNCHANGED = 0;
    private static final int START_DATE_CHANGED_ONLY = 1;
    private static final int END_DATE_CHANGED_ONLY = 2;
    private static final int BOTH_START_AND_END_DATES_CHANGED = 3;
    /**
     * Form date patterns: the slashed one is tried first and is also used to format dates for
     * editing, while the dashed one is only a parsing fallback. A Struts action instance is shared
     * across requests, so methods that parse or format build their own formatter copies from these
     * patterns.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");

    /**
     * Routing order matters. A list or add request, or a request with neither an action nor any
     * address line, shows the list. Edit and delete are checked before the form, so an edit
     * request carrying address lines still goes to doEdit. Example: no actionType but line1 posted
     * goes to insertOrUpdate; an unknown actionType with an empty form falls through to the
     * failure forward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
            String action = request.getParameter("actionType");
            // Taken from the base class for this request; insertOrUpdate appends its success and
            // error messages to this list.
            ArrayList actionResults = getActionResults(request);
            boolean blnAddNew = "add".equals(action);
            boolean blnEdit = "edit".equals(action);
            boolean blnDelete = "delete".equals(action);
            boolean blnList = "list".equals(action);
            boolean blnActionFormPopulated = checkActionForm(form);
            // no params passed in at all?
            if (blnList || blnAddNew || (action == null && !blnActionFormPopulated))
            {
                return doAddNew(mapping, form, request, response);
            }
            if (blnEdit)
            {
                return (doEdit(mapping, form, request, response));
            }
            if (blnDelete)
            {
                return (doDelete(mapping, form, request, response));
            }
            // add/update action
            if (blnActionFormPopulated)
            {
                return insertOrUpdate(mapping, form, request, response, actionResults);
            }
        }
        catch (Exception e)
        {
            // Any exception from the handlers is printed and logged by message only, and the
            // request ends in the failure forward rather than propagating.
            e.printStackTrace();
            log.error(e.getMessage());
        }
        return mapping.findForward("failure");
    }

    /**
     * Stamps the updater and the current date on the address, then asks the factory to delete it
     * on a fresh connection. Factory messages are appended to actionResults. SQL and
     * data-integrity errors become an error line there instead of being thrown, and the finally
     * block closes the connection on every path.
     */
    private void deleteAddress(CommonAddress address, CommonAddressFactory factory, List actionResults, String userName)
    {
        address.setLastUpdater(userName);
        address.setLastUpdateDate(new java.sql.Date(new java.util.Date().getTime()));

        Connection con = ConnectionFactory.getConnection();
        try
        {
            actionResults.addAll(factory.deleteAddress(address, con, userName));
        }
        catch (SQLException sqle)
        {
            actionResults.add("Error: the address was not deleted.  The error was : " + sqle.getMessage());
            return;
        }
        catch (DataIntegrityException e)
        {
            e.printStackTrace();
            actionResults.add("Error: the address was not deleted.  There was a data integrity exception: " + e.getMessage());
            return;
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Same pattern as deleteAddress, but it records who invalidated the address and when, and only
     * SQL errors are turned into a message.
     */
    private void invalidateAddress(CommonAddress address, CommonAddressFactory factory, List actionResults, String userName)
    {
        address.setInvalidatedBy(userName);
        address.setInvalidatedDate(new java.sql.Date(new java.util.Date().getTime()));

        Connection con = ConnectionFactory.getConnection();
        try
        {
            actionResults.addAll(factory.invalidateAddress(address, con, userName));
        }
        catch (SQLException sqle)
        {
            actionResults.add("Error: the address was not validated.  The error was : " + sqle.getMessage());
            return;
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Same pattern for verification: the verifier and date are set on the address before it is
     * handed to the factory, and SQL errors become a message line.
     */
    private void verifyAddress(CommonAddress address, CommonAddressFactory factory, List actionResults, String userName)
    {
        address.setVerifiedBy(userName);
        address.setVerifiedDate(new java.sql.Date(new java.util.Date().getTime()));

        Connection con = ConnectionFactory.getConnection();
        try
        {
            actionResults.addAll(factory.verifyAddress(address, con, userName));
        }
        catch (SQLException sqle)
        {
            actionResults.add("Error: the address was not verified.  The error was : " + sqle.getMessage());
            return;
        }
        finally
        {
            ConnectionFactory.closeConnection(con);
        }
    }

    /**
     * Prefers the container's authenticated principal. When there is none, it falls back to the
     * session's activeUser attribute, and returns null if that is absent too. The result is
     * stamped as updater and passed to every factory call.
     */
    private String getLoggedInUserName(HttpServletRequest request)
    {
        String userName = null;

        if (request.getUserPrincipal() == null)
        {
            User user = (User) request.getSession().getAttribute("activeUser");
            if (user != null)
            {
                userName = user.getUserName();
            }
        }
        else
        {
            userName = request.getUserPrincipal().getName();
        }

        return userName;
    }

    private ActionForward insertOrUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ArrayList actionResults) throws SQLException
    {
        // Both are local midnights computed once, so every comparison in this request uses the
        // same today and yesterday, even if the request runs past midnight.
        GregorianCalendar CAL_TODAY = startOfDay(0);
        GregorianCalendar CAL_YESTERDAY = startOfDay(-1);
        // Per-call copies of the shared formatters, so concurrent requests never parse with the
        // same SimpleDateFormat instance, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(this.sdf.toPattern());
        SimpleDateFormat sdf2 = new SimpleDateFormat(this.sdf2.toPattern());

        CommonAddressFactory factory = (CommonAddressFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
        CommonAddressForm commonAddressForm = (CommonAddressForm) form;
        // The new record is built only from the form; the stored version, if any, is loaded
        // separately below as originalAddress.
        CommonAddress address = new CommonAddress();

        // first: set start and end dates
        if (commonAddressForm.getStartDate() != null && !"".equals(commonAddressForm.getStartDate().trim()))
        {
            try
            {
                // The slashed pattern is tried first and the dashed one on failure. If both fail,
                // the start date stays unset and is replaced by today below; an unparseable end
                // date likewise stays null, which the rest of the code treats as an open end.
                address.setStartDate(new java.sql.Date(sdf.parse(commonAddressForm.getStartDate()).getTime()));
            }
            catch (ParseException pe)
            {
                pe.printStackTrace();
                try
                {
                    address.setStartDate(new java.sql.Date(sdf2.parse(commonAddressForm.getStartDate()).getTime()));
                }
                catch (ParseException pe2)
                {
                    pe2.printStackTrace();
                }
            }
        }

        if (commonAddressForm.getEndDate() != null && !"".equals(commonAddressForm.getEndDate().trim()))
        {
            try
            {
                address.setEndDate(new java.sql.Date(sdf.parse(commonAddressForm.getEndDate()).getTime()));
            }
            catch (ParseException pe)
            {
                pe.printStackTrace();
                try
                {
                    address.setEndDate(new java.sql.Date(sdf2.parse(commonAddressForm.getEndDate()).getTime()));
                }
                catch (ParseException pe2)
                {
                    pe2.printStackTrace();
                }
            }
        }

        // Start-date rule: blank or unparseable input becomes today, and a past date is raised to
        // today, so a saved address never starts before today. Example: a start entered as five
        // days ago is stored as today, while a start ten days ahead is kept. The trim call is
        // reached only when a start was parsed, so the form value is non-null there.
        if (address.getStartDate() == null || "".equals(commonAddressForm.getStartDate().trim()))
        {
            address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
        }
        // a start date in the past is moved up to today
        else if (CAL_TODAY.getTime().after(address.getStartDate()))
        {
            address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
        }

        // sometimes the user makes the start date after the end date.  in this case, set the end date to the start date to avoid a constraint violation
        if (address.getEndDate() != null && address.getStartDate().after(address.getEndDate()))
        {
            address.setEndDate(address.getStartDate());
        }

        String userName = getLoggedInUserName(request);

        // now set the rest of the address fields
        address.setAddressId(commonAddressForm.getAddressId());
        // Each text field is trimmed; a null form field leaves the address field unset rather than
        // empty.
        if (commonAddressForm.getLine1() != null)
        {
            address.setLine1(commonAddressForm.getLine1().trim());
        }
        if (commonAddressForm.getLine2() != null)
        {
            address.setLine2(commonAddressForm.getLine2().trim());
        }
        if (commonAddressForm.getLine3() != null)
        {
            address.setLine3(commonAddressForm.getLine3().trim());
        }
        if (commonAddressForm.getCity() != null)
        {
            address.setCity(commonAddressForm.getCity().trim());
        }
        if (commonAddressForm.getState() != null)
        {
            address.setState(commonAddressForm.getState().trim());
        }
        if (commonAddressForm.getCountry() != null)
        {
            address.setCountry(commonAddressForm.getCountry().trim());
        }
        if (commonAddressForm.getZip() != null)
        {
            address.setZip(commonAddressForm.getZip().trim());
        }
        if (commonAddressForm.getAreaCode() != null)
        {
            address.setAreaCode(commonAddressForm.getAreaCode().trim());
        }
        if (commonAddressForm.getPhone() != null)
        {
            address.setPhone(commonAddressForm.getPhone().trim());
        }
        if (commonAddressForm.getLastComment() != null)
        {
            address.setLastComment(commonAddressForm.getLastComment().trim());
        }

        address.setLastUpdater(userName);
        address.setLastUpdateDate(new java.sql.Date(new java.util.Date().getTime()));

        // Owner and type come from the form untrimmed; owner type and id also key the lookup of
        // the stored original below.
        address.setOwnerId(commonAddressForm.getOwnerId());
        address.setOwnerType(commonAddressForm.getOwnerType());
        address.setType(commonAddressForm.getType());

        // This is a separate if, not part of the chain below, but the submit label is then "Delete
        // Address", so none of the later labels match and nothing else runs. A label that matches
        // none of the buttons saves nothing and still reaches the redirect.
        if ("Delete Address".equals(commonAddressForm.getSubmit()))
        {
            deleteAddress(address, factory, actionResults, userName);
        }

        if ("Invalidate Address".equals(commonAddressForm.getSubmit()))
        {
            invalidateAddress(address, factory, actionResults, userName);
        }
        else if ("Verify Address".equals(commonAddressForm.getSubmit()))
        {
            verifyAddress(address, factory, actionResults, userName);
        }
        else if ("Save New Address".equals(commonAddressForm.getSubmit()) || "Update Address".equals(commonAddressForm.getSubmit()) || "Save Address".equals(commonAddressForm.getSubmit()))
        {
            // now do the saving
            Connection con = ConnectionFactory.getConnection();
            // Every factory call for the save uses this one connection. Commit is called once,
            // after every step succeeds, and each caught error calls rollback first. Messages are
            // gathered here and copied to actionResults only after the commit, so a failed save
            // reports just its error line.
            List messages = new ArrayList();
            // Cleared only in the branches that refuse the update; otherwise the new address is
            // inserted at the end, including every case that changes, inactivates or leaves the
            // original.
            boolean saveNewAddress = true;
            try
            {
                // A non-zero id means editing, while 0 marks a brand-new address. The stored
                // record is fetched by id, owner type and owner id, and the first match is used as
                // the original.
                if (address.getAddressId() != 0)
                {
                    CommonAddress originalAddress = factory.getById(address.getAddressId(), address.getOwnerType(), address.getOwnerId()).get(0);
                    // the original address has no start date: give it an old start date and yesterday as its end date, and start the new one today
                    if (originalAddress.getStartDate() == null)
                    {
                        originalAddress.setStartDate(new java.sql.Date(new GregorianCalendar(1900, 0, 1).getTime().getTime()));
                        originalAddress.setEndDate(new java.sql.Date(CAL_YESTERDAY.getTime().getTime()));

                        // The original is rewritten as an old record ending yesterday, and the new
                        // address is forced to start today, so the two periods meet without
                        // overlapping; the effective-date comparison is skipped for this case.
                        messages.addAll(factory.updateAddress(originalAddress, con, userName));

                        address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
                    }
                    else if (isCurrentAddress(originalAddress))
                    {
                        // Only reached when the original has a start date, because a null start is
                        // handled in the branch above; the new address's start is never null here
                        // either.
                        switch (checkEffectiveDates(originalAddress, address))
                        {
                            // neither effective date was changed
                            case EFFECTIVE_DATES_UNCHANGED:
                            {
                                // if nothing else is changed, do nothing
                                if (originalAddress.equals(address))
                                {
                                    saveNewAddress = false;
                                    messages.add("The address you updated does not have any modified fields and the effective dates are the same; the system has not committed any updates.");
                                }
                                else
                                {
                                    // The replacement always starts today. An original that
                                    // started after yesterday's midnight, that is today, cannot be
                                    // ended yesterday without its end preceding its start, so it
                                    // is inactivated; an older original is closed yesterday
                                    // instead. Example: an open-ended original from thirty days
                                    // ago becomes thirty days ago to yesterday, and the new
                                    // address runs from today.
                                    address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
                                    if (originalAddress.getStartDate().after(new java.sql.Date(CAL_YESTERDAY.getTime().getTime())))
                                    {
                                        messages.add("The address you updated was created or updated earlier today - since we cannot save it as a past address we will inactivate it. Effective dates are unchanged.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                    else
                                    {
                                        // end the original address yesterday; the new address becomes the current one
                                        originalAddress.setEndDate(new java.sql.Date(CAL_YESTERDAY.getTime().getTime()));
                                        messages.addAll(factory.updateAddress(originalAddress, con, userName));
                                    }
                                }
                                break;
                            }
                            // the start date was changed, but not the end date
                            case START_DATE_CHANGED_ONLY:
                            {
                                // the start date of the only current address cannot be changed, so nothing is saved
                                if (originalAddress.equals(address))
                                {
                                    saveNewAddress = false;
                                    messages.add(new StringBuffer().append("The address you updated does not have any modified fields; you have changed the start date but not the end date, but since you do not have any other current ")
                                            .append(address.getFormattedType())
                                            .append(" address on file we cannot modify the start date.  The system has not committed any updates.").toString());
                                }

                                // When other fields differ, this case leaves the original
                                // untouched and goes on to insert the new address with the user's
                                // dates.
                                break;
                            }
                            // the end date was changed, but not the start date
                            case END_DATE_CHANGED_ONLY:
                            {
                                // if nothing else is changed, check to see whether the end date was shortened or lengthened
                                if (originalAddress.equals(address))
                                {
                                    // Both outcomes inactivate the original and differ only in the
                                    // message; the new address is then saved with the user's
                                    // dates. Example: with the original ending in ten days and the
                                    // new address ending in five, isEndDateBefore(new, original)
                                    // is true, so the shorten message is used.
                                    if (isEndDateBefore(address, originalAddress))
                                    {
                                        messages.add("The user request is to shorten the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                    else
                                    {
                                        messages.add("The user request is to extend the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                }
                                else
                                {
                                    // Same handling as a plain field change: the new address
                                    // starts today, and the original is inactivated if it began
                                    // today, otherwise closed yesterday.
                                    address.setStartDate(new java.sql.Date(CAL_TODAY.getTime().getTime()));
                                    if (originalAddress.getStartDate().after(new java.sql.Date(CAL_YESTERDAY.getTime().getTime())))
                                    {
                                        messages.add("The address you updated was created or updated earlier today - since we cannot save it as a past address we will inactivate it. End Date has been modified.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                    else
                                    {
                                        // end the original address yesterday; the new address becomes the current one
                                        originalAddress.setEndDate(new java.sql.Date(CAL_YESTERDAY.getTime().getTime()));
                                        messages.addAll(factory.updateAddress(originalAddress, con, userName));
                                    }
                                }
                                break;
                            }
                            // both the start and end dates were changed
                            case BOTH_START_AND_END_DATES_CHANGED:
                            {
                                // if nothing else is changed, check to see whether the end date was shortened or lengthened
                                if (originalAddress.equals(address))
                                {
                                    // The day after the original's end marks where a new address
                                    // can start without touching it; an open-ended original has no
                                    // such day, so the gap test is skipped.
                                    GregorianCalendar dayAfterOriginalAddressEndDate = new GregorianCalendar();
                                    if(originalAddress.getEndDate() == null)
                                    {
                                        dayAfterOriginalAddressEndDate = null;
                                    }
                                    else
                                    {
                                        dayAfterOriginalAddressEndDate.setTimeInMillis(originalAddress.getEndDate().getTime());
                                        dayAfterOriginalAddressEndDate.add(Calendar.DAY_OF_YEAR, 1);
                                    }

                                    // Example: if the original ends in ten days, the limit is
                                    // eleven days ahead. A new start twelve days ahead is after it
                                    // and the original stays, while a start eleven days ahead is
                                    // not after it and falls to the tests below. Because the end
                                    // dates differ in this case, exactly one of the two end-date
                                    // tests holds.
                                    if (dayAfterOriginalAddressEndDate != null && address.getStartDate().after(new java.sql.Date(dayAfterOriginalAddressEndDate.getTime().getTime())))
                                    {
                                        // the new dates no longer touch the original address, so it is left alone
                                    }
                                    else if (isEndDateBefore(address, originalAddress))
                                    {
                                        // Inactivating the original and giving the new address its
                                        // start date merges the pair into one record with the new
                                        // end date. Example: an original running from twenty days
                                        // ago to ten days ahead, edited to end five days ahead, is
                                        // saved as twenty days ago to five days ahead.
                                        messages.add("The user request is to shorten the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                        // keep the original start date
                                        address.setStartDate(originalAddress.getStartDate());
                                    }
                                    else if (isEndDateBefore(originalAddress, address))
                                    {
                                        messages.add("The user request is to extend the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                        // keep the original start date
                                        address.setStartDate(originalAddress.getStartDate());
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // the original address is not current
                    else
                    {
                        // A stored address that is not current lies wholly in the past or the
                        // future relative to today. Here an edit never ends it yesterday: it is
                        // either left alone or inactivated and replaced by the new address.
                        switch (checkEffectiveDates(originalAddress, address))
                        {
                            // nothing was changed
                            case EFFECTIVE_DATES_UNCHANGED:
                            {
                                // With identical fields and dates nothing is saved; if only other
                                // fields changed, the original is inactivated and the new address,
                                // carrying the same dates, replaces it.
                                if (originalAddress.equals(address))
                                {
                                    saveNewAddress = false;
                                    messages.add("The address you updated does not have any modified fields and the effective dates are the same; the system has not committed any updates.");
                                }
                                else
                                {
                                    messages.addAll(factory.inactivate(originalAddress, con, userName));
                                }
                                break;
                            }
                            // the start date was changed, but not the end date
                            case START_DATE_CHANGED_ONLY:
                            {
                                // if nothing else is changed, check to see whether the start date was moved later or earlier
                                if (originalAddress.equals(address))
                                {
                                    // isStartDateBefore(original, new) means the start moved
                                    // later, which shortens the period. Both outcomes inactivate
                                    // the original and save the new address; only the message
                                    // differs. Example: an original starting in ten days, edited
                                    // to start in fifteen, gets the shorten message.
                                    if (isStartDateBefore(originalAddress, address))
                                    {
                                        messages.add("The user request is to shorten the length of the future address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                    else
                                    {
                                        messages.add("The user request is to extend the length of the future address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                }
                                break;
                            }
                            // the end date was changed, but not the start date
                            case END_DATE_CHANGED_ONLY:
                            {
                                if (originalAddress.equals(address))
                                {
                                    // As for a current original, only the message depends on the
                                    // direction and the original is inactivated either way. When
                                    // other fields also changed, nothing is done to the original
                                    // and the new address is simply inserted.
                                    if (isEndDateBefore(address, originalAddress))
                                    {
                                        messages.add("The user request is to shorten the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                    else
                                    {
                                        messages.add("The user request is to extend the length of the current address.");
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                }
                                break;
                            }
                            // both the start and end dates were changed
                            case BOTH_START_AND_END_DATES_CHANGED:
                            {
                                if (originalAddress.equals(address))
                                {
                                    // The new range is compared with the original padded by one
                                    // day on each side. If it starts after the day after the
                                    // original's end, or ends before the day before its start, the
                                    // two do not touch and the original stays; otherwise the
                                    // original is inactivated.
                                    GregorianCalendar dayAfterOriginalAddressEndDate = new GregorianCalendar();
                                    if(originalAddress.getEndDate() == null)
                                    {
                                        dayAfterOriginalAddressEndDate = null;
                                    }
                                    else
                                    {
                                        dayAfterOriginalAddressEndDate.setTimeInMillis(originalAddress.getEndDate().getTime());
                                        dayAfterOriginalAddressEndDate.add(Calendar.DAY_OF_YEAR, 1);
                                    }

                                    GregorianCalendar dayBeforeOriginalAddressStartDate = new GregorianCalendar();
                                    dayBeforeOriginalAddressStartDate.setTimeInMillis(originalAddress.getStartDate().getTime());
                                    dayBeforeOriginalAddressStartDate.add(Calendar.DAY_OF_YEAR, -1);

                                    // Example: an original running from ten to twenty days ahead
                                    // gives limits of nine and twenty-one days ahead. New dates of
                                    // thirty to forty days ahead start after the upper limit, and
                                    // five to eight days ahead end before the lower one, so both
                                    // leave the original alone. Fifteen to twenty-five days ahead
                                    // overlaps, so the original is inactivated.
                                    if ((dayAfterOriginalAddressEndDate != null && address.getStartDate().after(dayAfterOriginalAddressEndDate.getTime())) || (address.getEndDate() != null && address.getEndDate().before(dayBeforeOriginalAddressStartDate.getTime())))
                                    {} // the new dates lie entirely outside the original address, so it is left alone
                                    else
                                    {
                                        messages.addAll(factory.inactivate(originalAddress, con, userName));
                                    }
                                }
                            }
                        }
                    }
                }

                // now insert the new address
                if (saveNewAddress)
                {
                    // Inserts the new address whenever no branch refused the update, including the
                    // cases that left the original untouched.
                    messages.addAll(factory.saveNewCommonAddress(address, con, userName));
                }

                con.commit();
                actionResults.addAll(messages);
            }
            catch (NumberFormatException nfe)
            {
                nfe.printStackTrace();
                con.rollback();
                actionResults.add("Error: the address was not saved.  The error was : " + nfe.getMessage());
            }
            catch (SQLException sqle)
            {
                sqle.printStackTrace();
                con.rollback();
                actionResults.add("Error: the address was not saved.  The error was : " + sqle.getMessage());
            }
            catch (DataIntegrityException die)
            {
                die.printStackTrace();
                con.rollback();
                actionResults.add("Error: the address was not saved.  There was a data integrity exception: " + die.getMessage());
            }
            finally
            {
                ConnectionFactory.closeConnection(con);
            }
        }

        // Removes the submitted form and the show-all flag from the request and session before
        // prepDisplay puts a fresh insert form in the request, so the next page starts from a
        // blank form.
        request.getSession().removeAttribute("blnShowAllAddresses");
        request.removeAttribute("commonAddressForm");
        request.getSession().removeAttribute("commonAddressForm");

        prepDisplay(mapping, form, request, true);
        return mapping.findForward("redirect");
    }

   /**
    * Handle editing an address.
    */
    private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        log.debug("performing doEdit action");
        HttpSession session = request.getSession();
        Identifiable person = null;

        // The address to edit comes from getActiveObject. The owner record is chosen by the
        // address's owner type, A for applicant and S for student, and stays null for any other
        // type.
        CommonAddress a = (CommonAddress) getActiveObject("edu.renvedex.saa.CommonAddress", request);
        if (a != null && "A".equals(a.getOwnerType()))
        {
            person = (Identifiable) getActiveObject("edu.renvedex.saa.portal.applicant.Applicant", request);
        }
        if (a != null && "S".equals(a.getOwnerType()))
        {
            person = (Identifiable) getActiveObject("edu.renvedex.saa.Student", request);
        }

        Student activeStudent = (Student) session.getAttribute("activeStudent");

        if (a != null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(this.sdf.toPattern());
            CommonAddressForm commonAddressForm = new CommonAddressForm();
            try
            {
                // Copies matching properties onto a fresh form, then replaces the dates with
                // slashed text, the pattern insertOrUpdate tries first, so they parse back
                // unchanged. A failure here is only printed; the page still forwards to edit, but
                // without the form or person in the request.
                BeanUtils.copyProperties(commonAddressForm, a);
                commonAddressForm.setStartDate(a.getStartDate() != null ? sdf.format(a.getStartDate()) : null);
                commonAddressForm.setEndDate(a.getEndDate() != null ? sdf.format(a.getEndDate()) : null);
                commonAddressForm.setAction("update");
                request.setAttribute("person", person);
                request.setAttribute("commonAddressForm", commonAddressForm);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Stored as request attributes so prepDisplay, which checks request attributes after
            // parameters, finds the owner. Passing false keeps the edit form just stored instead
            // of replacing it with a blank one.
            request.setAttribute("ownerType", a.getOwnerType());
            request.setAttribute("ownerId", a.getOwnerId());
            prepDisplay(mapping, form, request, false);

            return mapping.findForward("edit");
        }
        else
        {
            return mapping.findForward("no-address-found");
        }
    }

    /**
     * Handle deleting an address.
     */
    private ActionForward doDelete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
    {
        log.debug("performing doDelete action");

        HttpSession session = request.getSession();
        Identifiable person = null;
        String userName = getLoggedInUserName(request);

        // Deletes the active address directly rather than through the form. Unlike insertOrUpdate,
        // the factory's messages here go into a new list that is not passed on to the page.
        CommonAddress a = (CommonAddress) getActiveObject("edu.renvedex.saa.CommonAddress", request);
        if (a != null && "A".equals(a.getOwnerType()))
        {
            person = (Identifiable) getActiveObject("edu.renvedex.saa.portal.applicant.Applicant", request);
        }
        if (a != null && "S".equals(a.getOwnerType()))
        {
            person = (Identifiable) getActiveObject("edu.renvedex.saa.Student", request);
        }
        Student activeStudent = (Student) session.getAttribute("activeStudent");

        if (a != null)
        {
            Connection con = null;

            CommonAddressFactory factory = (CommonAddressFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
            deleteAddress(a, factory, new ArrayList(), userName);
            prepDisplay(mapping, form, request, false);
            return mapping.findForward("edit");
       }
       else
       {
           return mapping.findForward("no-address-found");
       }
    }

    /**
     * Main action for displaying an address record.
     */
    public ActionForward doAddNew(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Shared by list and add requests and by a bare request with no action: it prepares the
        // display with a blank insert form and forwards to list.
        prepDisplay(mapping, form, request, true);
        return mapping.findForward("list");
    }

    /**
     * Main display method.
     */
    public void prepDisplay(ActionMapping mapping, ActionForm form, HttpServletRequest request, boolean initializeNewForm)
    {
        log.debug("preparing address display");

        HttpSession session = request.getSession();
        Student activeStudent = (Student) session.getAttribute("activeStudent");
        Identifiable person = null;

        // Owner type and id are each looked up independently, first in request parameters, then
        // request attributes, then session attributes, and the first non-null value wins. Example:
        // after doEdit stores the owner type and id as request attributes, both are found at the
        // second step.
        String ownerType = null;
        String ownerId = null;

        if (ownerType == null)
        {
            ownerType = request.getParameter("ownerType");
        }
        if (ownerId == null)
        {
            ownerId = request.getParameter("ownerId");
        }

        if (ownerType == null)
        {
            ownerType = (String) request.getAttribute("ownerType");
        }
        if (ownerId == null)
        {
            ownerId = (String) request.getAttribute("ownerId");
        }

        if (ownerType == null)
        {
            ownerType = (String) session.getAttribute("ownerType");
        }
        if (ownerId == null)
        {
            ownerId = (String) session.getAttribute("ownerId");
        }

        // When either value is still missing, the session's activeStudent is used and the type is
        // forced to S; ownerId is replaced only if a student is present, so it can stay null.
        if (ownerType != null && ownerId != null)
        {
            if ("A".equals(ownerType)) // applicant object being edited
            {
                person = (Identifiable) getActiveObject("edu.renvedex.saa.portal.applicant.Applicant", request);
                log.debug(new StringBuffer().append("loaded active object of type edu.renvedex.saa.portal.applicant.Applicant : ").append(person).toString());
            }
            if ("S".equals(ownerType)) // student object being edited
            {
                person = (Identifiable) getActiveObject("edu.renvedex.saa.Student", request);
                log.debug(new StringBuffer().append("loaded active object of type edu.renvedex.saa.Student : ").append(person).toString());
            }
        }
        else
        {
            person = (Student) request.getSession().getAttribute("activeStudent");
            ownerType = "S";
            if (person != null)
            {
                ownerId = person.getID();
            }
            log.debug(new StringBuffer().append("active object was null, loaded session's activeStudent object : ").append(person).toString());
        }

        // Choices are keyed by type code. For an applicant, every code already in the session's
        // applicant address collection is removed, so only types not yet on file are offered.
        // Example: an applicant with a PER address is offered LOC and EMG only. HashMap gives the
        // resulting list no fixed order.
        HashMap hmOptions = new HashMap();
        hmOptions.put("LOC", new ListOption("LOC", "Local (Mailing)"));
        hmOptions.put("PER", new ListOption("PER", "Permanent"));
        hmOptions.put("EMG", new ListOption("EMG", "Emergency"));

        ArrayList addressesFromSession = (ArrayList) session.getAttribute("addresses_app_collection");
        if (addressesFromSession != null && ownerType != null && ownerType.equals("A")) // an applicant only gets the address types not already on file
        {
            for (int i = 0; i < addressesFromSession.size(); i++)
            {
                CommonAddress a = (CommonAddress) addressesFromSession.get(i);
                hmOptions.remove(a.getType());
            }
        }

        ArrayList listOptions = new ArrayList();
        listOptions.addAll(hmOptions.values());
        request.setAttribute("addresstypes", listOptions);

        // A blank insert form carrying the resolved owner replaces any form in the request; doEdit
        // passes false to keep its populated form.
        if (initializeNewForm)
        {
            CommonAddressForm addressForm = new CommonAddressForm();
            addressForm.setAction("insert");
            addressForm.setOwnerType(ownerType);
            addressForm.setOwnerId(ownerId);
            log.debug(new StringBuffer().append("initializing new common address form, ownerType = ").append(request.getParameter("ownerType")).append(", ownerId = ").append(request.getParameter("ownerId")).toString());
            request.setAttribute("commonAddressForm",addressForm);
        }

        request.setAttribute("person", person);
        // Address lists are loaded only for an S owner with an activeStudent in the session, and
        // always by that student's id rather than the resolved ownerId. Each list is written to
        // both the session and the request.
        if (activeStudent != null && ownerType != null && ownerType.equals("S"))
        {
            CommonAddressFactory factory = (CommonAddressFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.CommonAddressFactory");
            List addresses = factory.getCurrentAddressesByStudent(activeStudent.getId());
            List futureAddresses = factory.getFutureAddressesByStudent(activeStudent.getId());
            List pastAddresses = factory.getPastAddressesByStudent(activeStudent.getId());
            List pastAndInvalidatedAddresses = factory.getPastAndInvalidatedAddressesByStudent(activeStudent.getId());

            boolean blnHasLocalAddress = false;
            boolean blnHasPermanentAddress = false;
            boolean blnHasEmergencyAddress = false;
            // The has-type flags look only at current addresses; future or past addresses of a
            // type do not set them.
            for (int i = 0; i < addresses.size(); i++)
            {
                CommonAddress commonAddress = (CommonAddress) addresses.get(i);
                blnHasLocalAddress = blnHasLocalAddress || commonAddress.getType().equals("LOC");
                blnHasPermanentAddress = blnHasPermanentAddress || commonAddress.getType().equals("PER");
                blnHasEmergencyAddress = blnHasEmergencyAddress || commonAddress.getType().equals("EMG");
            }
            request.setAttribute("hasLocalAddress", new Boolean(blnHasLocalAddress));
            request.setAttribute("hasPermanentAddress", new Boolean(blnHasPermanentAddress));
            request.setAttribute("hasEmergencyAddress", new Boolean(blnHasEmergencyAddress));

            session.setAttribute("addresses_collection", addresses);
            session.setAttribute("pastaddresses_collection", pastAddresses);
            session.setAttribute("pastandinvalidatedaddresses_collection", pastAndInvalidatedAddresses);
            session.setAttribute("futureaddresses_collection", futureAddresses);
            request.setAttribute("addresses", addresses);
            request.setAttribute("pastaddresses", pastAddresses);
            request.setAttribute("pastandinvalidatedaddresses", pastAndInvalidatedAddresses);
            request.setAttribute("futureaddresses", futureAddresses);
            request.setAttribute("student", activeStudent);
        }
    }

    /**
     * Check if the form was submitted with data from a user.
     */
    private boolean checkActionForm(ActionForm form)
    {
        // A form counts as submitted if any of the three address lines is non-null, so an empty
        // line string still counts; city, dates and the other fields are not checked.
        CommonAddressForm f = (CommonAddressForm) form;
        if (f != null && (f.getLine1() != null || f.getLine2() != null || f.getLine3() != null))
            return true;
        else
            return false;
    }

    /**
     * Compare the effective dates of two addresses to see if they have changed.
     * Returns one of: neither effective date was changed, the start date was changed but not the end date,
     * the end date was changed but not the start date, both dates were changed; -1 if a start date is missing.
     *
     * @param originalAddress - the original address before modifications
     * @param address - the new, edited address
     * @return int - one of the effective date change constants, or -1
     */
    private int checkEffectiveDates(CommonAddress originalAddress, CommonAddress address)
    {
        // End dates count as unchanged when both are null or both are equal; a null on one side
        // only counts as a change. Example: an original end of null and a new end ten days ahead
        // give END_DATE_CHANGED_ONLY when the starts match and BOTH_START_AND_END_DATES_CHANGED
        // when they differ.
        if (originalAddress.getStartDate() != null && address.getStartDate() != null)
        {
            if (originalAddress.getStartDate().equals(address.getStartDate()) && ((originalAddress.getEndDate() == null && address.getEndDate() == null) || (originalAddress.getEndDate() != null && originalAddress.getEndDate().equals(address.getEndDate()))))
            {
                return EFFECTIVE_DATES_UNCHANGED;
            }
            else if ((!originalAddress.getStartDate().equals(address.getStartDate())) && ((originalAddress.getEndDate() == null && address.getEndDate() == null) || (originalAddress.getEndDate() != null && originalAddress.getEndDate().equals(address.getEndDate()))))
            {
                return START_DATE_CHANGED_ONLY;
            }
            else if (originalAddress.getStartDate().equals(address.getStartDate()) && ((originalAddress.getEndDate() != null || address.getEndDate() != null) && (originalAddress.getEndDate() == null || !originalAddress.getEndDate().equals(address.getEndDate()))))
            {
                return END_DATE_CHANGED_ONLY;
            }
            else if ((!originalAddress.getStartDate().equals(address.getStartDate())) && ((originalAddress.getEndDate() != null || address.getEndDate() != null) && (originalAddress.getEndDate() == null || !originalAddress.getEndDate().equals(address.getEndDate()))))
            {
                return BOTH_START_AND_END_DATES_CHANGED;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Check if today falls between the address's start date and end date
     *
     * @param address
     * @return boolean
     */
    private static boolean isCurrentAddress(CommonAddress address)
    {
        GregorianCalendar CAL_TODAY = startOfDay(0);
        // Compares today's midnight with the dates, with both ends inclusive and a null end
        // treated as open. Example: an address starting and ending today is current; one ending
        // yesterday is not. The start date must be non-null, and insertOrUpdate calls this only
        // after handling a null start.
        return (!CAL_TODAY.getTime().before(address.getStartDate()) && (address.getEndDate() == null || (address.getEndDate() != null && !CAL_TODAY.getTime().after(address.getEndDate()))));
    }

    /**
     * Returns local midnight in the default time zone, shifted by the given number of days: 0 is
     * today and -1 is yesterday. The day is shifted first and the time cleared afterwards, so a
     * call at 11pm with -1 still yields the previous day at 00:00.
     */
    private static GregorianCalendar startOfDay(int daysFromToday)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Check whether the first address's start date is before the second one's
     *
     * @param address1
     * @param address2
     * @return boolean
     */
    private static boolean isStartDateBefore(CommonAddress address1, CommonAddress address2)
    {
        // Strictly earlier only; if either start date is null, the answer is false. Example:
        // starts ten and fifteen days ahead give true one way and false the other.
        if (address1.getStartDate() == null && address2.getStartDate() == null)
        {
            return false;
        }
        else if(address1.getStartDate() != null && address2.getStartDate() != null && address1.getStartDate().before(address2.getStartDate()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Check whether the first address's end date is before the second one's
     *
     * @param address1
     * @param address2
     * @return boolean
     */
    private static boolean isEndDateBefore(CommonAddress address1, CommonAddress address2)
    {
        // A null end is an open end, later than any set date. Example: address1 ending in five
        // days against an open-ended address2 gives true, and the swapped call gives false; two
        // open ends or two equal ends give false.
        if (address1.getEndDate() == null && address2.getEndDate() == null)
        {
            return false;
        }
        else if (address1.getEndDate() != null && address2.getEndDate() != null && address1.getEndDate().before(address2.getEndDate()))
        {
            return true;
        }
        // a set end date counts as before an open one
        else if (address1.getEndDate() != null && address2.getEndDate() == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
